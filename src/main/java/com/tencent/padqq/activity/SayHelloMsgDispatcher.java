/*
 * Narrows the handler messages it receives to two what values and reloads the greeting list for
 * either one. All others are ignored.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.constants.MsgConstants;

/**
 * A new message reached a session, or the greetings were cleared: the list is shown again.
 */
class SayHelloMsgDispatcher extends HandlerMsgDispatcher {
	private final SayHelloListActivity activity;

	SayHelloMsgDispatcher(SayHelloListActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MsgConstants.MSG_WHAT_SESSION_MANAGER_SEND_FRIEND || msg.what == MsgConstants.MSG_WHAT_CLEAR_LBS_HELLO) {
			// Uses the idle handler's static refresh, so every path reloads the list the same way.
			SayHelloIdleHandler.refresh(activity);
		}
	}
}
