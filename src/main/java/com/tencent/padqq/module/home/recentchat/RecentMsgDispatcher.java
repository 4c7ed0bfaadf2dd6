/*
 * Registered for one account and dispatch type, it splits the incoming codes into three groups:
 * connection changes only redraw, one code shows the guide, and a long list of data changes
 * triggers a full reload. Unlisted codes are ignored.
 */
package com.tencent.padqq.module.home.recentchat;

import android.os.Message;

import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.constants.MsgConstants;

/**
 * UI messages of the account for the recent card: network changes redraw the rows (faces turn
 * gray), the reset-unread guide request shows it, and every message, name or cache change reloads
 * the list.
 */
class RecentMsgDispatcher extends HandlerMsgDispatcher {

	private RecentChatCard card;

	RecentMsgDispatcher(RecentChatCard card, String uin, short dispatchType) {
		super(uin, dispatchType);
		this.card = card;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MsgConstants.MSG_WHAT_NET_STATE_CHANGE:
		case MsgConstants.MSG_WHAT_CONNECTION_CHANGE:
			// The adapter may not exist yet, so a change that arrives before it is made is
			// skipped.
			if (card.recentAdapter != null) {
				// A redraw is enough because getFace checks the current network support on every
				// row it draws.
				card.recentAdapter.notifyDataSetChanged();
			}
			break;
		case MsgConstants.MSG_WHAT_SHOW_RESET_UNREAD_EDU:
			card.showResetUnreadEdu();
			break;
		case MsgConstants.MSG_WHAT_REFRESH_FROM_CHAT:
		case MsgConstants.MSG_WHAT_GET_FACE:
		case MsgConstants.MSG_WHAT_UPDATE_GET_CHATROOM_MSG:
		case MsgConstants.MSG_WHAT_UPDATE_GROUP_CHATROOM_DONE_MSG:
		case MsgConstants.MSG_WHAT_SESSION_MANAGER_SEND_MESSAGE:
		case MsgConstants.MSG_WHAT_SESSION_MANAGER_SEND_FRIEND:
		case MsgConstants.MSG_WHAT_FRIEND_CACHE_UPDATE:
		case MsgConstants.MSG_WHAT_SET_FRIEND_READED:
		case MsgConstants.MSG_WHAT_DEL_FRIEND_MESSAGE:
		case MsgConstants.MSG_WHAT_DEL_TROOP_MESSAGE:
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA:
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_ONLINE:
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_NAME_NICK:
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_SIGNATURE:
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETTROOP_DATA:
		case MsgConstants.MSG_WHAT_MESSAGE_NEED_TO_UPDATE_UNREAD_NUM:
		case MsgConstants.MSG_WHAT_DISCUSSION_CHANGE_NAME:
		case MsgConstants.MSG_WHAT_DISCUSSION_QUIT:
		case MsgConstants.MSG_WHAT_DISCUSSION_CACHE_UPDATE:
		case MsgConstants.MSG_WHAT_UPDATE_STRANGER:
		case MsgConstants.MSG_WHAT_SETTING_DELETE_ALL_NOTIFY:
			// The same full reload call the card's other listeners make; each of these codes asks
			// for it separately.
			card.updateItemTag(1, null);
			break;
		default:
			break;
		}
	}
}
