package com.tencent.padqq.activity;

import com.tencent.padqq.R;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * The answer to a friend request: once accepted, the friend list is fetched again so the new
 * friend shows.
 */
class AddFriendSysMsgRequestListener extends UIRequestActionListener {
	private final AddFriendSysMsgActivity activity;

	AddFriendSysMsgRequestListener(AddFriendSysMsgActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		if (!"friendlist.answerAddedFriend".equals(serviceCmd)) {
			return;
		}
		activity.hideLoading();
		if (resultCode == FromServiceMsg.CODE_SUCCESS) {
			QQAppProxy.QQCore.requestFriendList(null, activity.account, true);
		} else {
			PadQQToast.makeText(activity, R.string.sysmsg_answer_failed, 0).show2();
		}
	}
}
