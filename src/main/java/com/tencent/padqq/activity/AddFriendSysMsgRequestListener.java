/*
 * Handles the service's reply to answering an incoming friend request: the activity's loading
 * indicator is hidden once the reply arrives, and only a non-success result code produces a
 * failure toast.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.R;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * The answer to a friend request: a failed one is told. An accepted one needs nothing here: the
 * service's answer handling already refreshes the friend list (a second fetch running beside it
 * could remove what the other saved).
 */
class AddFriendSysMsgRequestListener extends UIRequestActionListener {
	private final AddFriendSysMsgActivity activity;

	AddFriendSysMsgRequestListener(AddFriendSysMsgActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		// Every reply routed to this listener arrives here, so other commands return early and
		// leave the loading state alone.
		if (!"friendlist.answerAddedFriend".equals(serviceCmd)) {
			return;
		}
		activity.hideLoading();
		if (resultCode != FromServiceMsg.CODE_SUCCESS) {
			PadQQToast.makeText(activity, R.string.sysmsg_answer_failed, 0).showOnMainThread();
		}
	}
}
