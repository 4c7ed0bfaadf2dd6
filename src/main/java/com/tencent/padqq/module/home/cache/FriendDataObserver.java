/*
 * An Observer of one account's friend cache. Each update carries a FriendDataEvent whose flag
 * picks a UI message id, and that message is sent to the account given at construction with the
 * changed item attached.
 */
package com.tencent.padqq.module.home.cache;

import android.os.Message;

import com.tencent.padqq.app.constants.MsgConstants;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;

import java.util.Observable;
import java.util.Observer;

/**
 * Turns each change of the account's friend cache into a UI message of that account, what
 * MSG_WHAT_FRIENDCACHE_* (discussions: MSG_WHAT_DISCUSSION_CACHE_UPDATE), obj the changed item.
 */
class FriendDataObserver implements Observer {

	private String uin;

	FriendDataObserver(FriendDataCache cache, String uin) {
		this.uin = uin;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The data must be a FriendDataEvent; anything else throws ClassCastException.
		FriendDataEvent event = (FriendDataEvent) data;
		int what;
		switch (event.flag) {
		case FriendDataCache.SETFRIENDS_DATA:
		// The data flag and the complete flag both produce the same friend data message.
		case FriendDataCache.SETFRIENDS_COMPLETE:
			what = MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA;
			break;
		case FriendDataCache.SETFRIENDS_DATA_ONLINE:
			what = MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_ONLINE;
			break;
		case FriendDataCache.SETFRIENDS_DATA_NAME_NICK:
			what = MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_NAME_NICK;
			break;
		case FriendDataCache.SETFRIENDS_DATA_SIGNATURE:
			what = MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_SIGNATURE;
			break;
		case FriendDataCache.SETFRIENDS_DATA_NAME_FACEID:
			what = MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_NAME_FACEID;
			break;
		case FriendDataCache.SETTROOP_DATA:
			what = MsgConstants.MSG_WHAT_FRIENDCACHE_SETTROOP_DATA;
			break;
		case FriendDataCache.SETTROOP_DATA_TROOPNOTIFY:
			what = MsgConstants.MSG_WHAT_FRIENDCACHE_SETTROOP_DATA_TROOPNOTIFY;
			break;
		case FriendDataCache.SETDISCUSSION_DATA:
			what = MsgConstants.MSG_WHAT_DISCUSSION_CACHE_UPDATE;
			break;
		default:
			// Unknown flags send no message.
			return;
		}
		Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(what);
		// The item is passed as is, for the receiver to read.
		msg.obj = event.item;
		GloabalUiMsgDispatcher.getInstance().sendUiMessage(uin, msg);
	}
}
