/*
 * Dispatcher bound to one account and dispatch type. It reloads the settings rows on the three
 * cache-change messages; every other message is ignored.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.constants.MsgConstants;

/**
 * The account's friends or troops changed in the cache: the rows are loaded again.
 */
class GroupUiMsgListener extends HandlerMsgDispatcher {
	private final GroupSetting activity;

	GroupUiMsgListener(GroupSetting activity, String account, short dispatchType) {
		super(account, dispatchType);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA:
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETTROOP_DATA:
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETTROOP_DATA_TROOPNOTIFY:
			// While busy is set, these messages are dropped, not deferred. The rows are then not
			// reloaded until a later message or refresh.
			if (!activity.busy) {
				activity.adapter.refresh(MsgSettingAdapter.REFRESH_LOAD, null, 0);
			}
			break;
		}
	}
}
