/*
 * Closes the verification form when the reply to its request arrives: a friend-add reply goes to
 * the profile listener's shared result handling, and a troop join reply (request type 1) shows a
 * toast saying whether it was sent.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.R;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * The answer to the verified request ends the form.
 */
class AddFriendVerifyRequestListener extends UIRequestActionListener {
	private final AddFriendVerifyActivity activity;

	AddFriendVerifyRequestListener(AddFriendVerifyActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		FromServiceMsg msg = (FromServiceMsg) data;
		if ("friendlist.addFriend".equals(serviceCmd)) {
			ProfileRequestListener.onAddFriendResult(activity, msg);
			activity.finish();
		} else if ("ProfileService.GroupMngReq".equals(serviceCmd) && msg.extraData.getInt("groupreqtype") == 1) {
			// Counts as sent only with a success code and a zero search result byte; any other
			// combination reports failure.
			boolean sent = resultCode == FromServiceMsg.CODE_SUCCESS && msg.extraData.getByte("searchgroup_result") == 0;
			PadQQToast.makeText(activity, sent ? R.string.add_friend_join_sent : R.string.add_friend_join_failed, 0).showOnMainThread();
			activity.finish();
		}
	}
}
