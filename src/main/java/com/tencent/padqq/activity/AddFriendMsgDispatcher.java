/*
 * Message handler that hides the add screen's loading dialog when either the add-friend or the
 * add-troop message arrives, and ignores every other what value.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.constants.MsgConstants;

/**
 * A friend or troop was added for the account: the waiting dialog goes.
 */
class AddFriendMsgDispatcher extends HandlerMsgDispatcher {
	private final AddFriendActivity activity;

	AddFriendMsgDispatcher(AddFriendActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MsgConstants.MSG_WHAT_ADD_FRIEND || msg.what == MsgConstants.MSG_WHAT_ADD_TROOP) {
			activity.hideLoading();
		}
	}
}
