/*
 * Listens for dispatched app messages and, on a troop cache update, asks the member screen for a
 * rebuild through that screen's handler.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.constants.MsgConstants;

/**
 * The account's troop data changed: the member list is built again.
 */
class MemberMsgDispatcher extends HandlerMsgDispatcher {
	private final TroopMemberActivity activity;

	MemberMsgDispatcher(TroopMemberActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message type is ignored.
		if (msg.what == MsgConstants.MSG_WHAT_TROOP_CACHE_UPDATE) {
			// The rebuild is handed to the screen's handler rather than done here, and an empty
			// message is enough to trigger it.
			activity.handler.sendEmptyMessage(0);
		}
	}
}
