/*
 * Handler that reacts to two message codes, the notice-list refresh and the session manager's
 * friend message, by reloading the adapter from the session and updating the clear button; other
 * codes are ignored.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.constants.MsgConstants;

/**
 * New notices reached the session: the list shows them.
 */
class AddFriendSysMsgDispatcher extends HandlerMsgDispatcher {
	private final AddFriendSysMsgActivity activity;

	AddFriendSysMsgDispatcher(AddFriendSysMsgActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MsgConstants.MSG_WHAT_REFRESH_SYSMSG_LIST:
		case MsgConstants.MSG_WHAT_SESSION_MANAGER_SEND_FRIEND:
			activity.adapter.setMessages(activity.session.getMessageItems(), false);
			activity.updateClearButton();
			break;
		}
	}
}
