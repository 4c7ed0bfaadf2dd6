/*
 * Sends the friend request on submit, with verification text from message(), which subclasses
 * override to build other texts.
 */
package com.tencent.padqq.activity;

import android.view.View;

import com.tencent.msfqq2011.im.FlowActionBase;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * Sends the friend request with the typed verification message.
 */
class AddFriendVerifySubmitListener implements View.OnClickListener {
	final AddFriendVerifyActivity activity;
	final String uin;

	AddFriendVerifySubmitListener(AddFriendVerifyActivity activity, String uin) {
		this.activity = activity;
		this.uin = uin;
	}

	@Override
	public void onClick(View v) {
		// Offline, nothing happens and the button stays enabled.
		if (!activity.isNetworkUnavailable()) {
			activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Disabled before sending so further taps cannot send again while the reply is
			// pending.
			activity.submitButton.setEnabled(false);
			QQAppProxy.QQCore.friendListService.addFriend(null, activity.selfUin, uin, activity.verifyType, true,
					(byte) 0, message(), FlowActionBase.FLOW_TYPE_DEFAULT);
		}
	}

	String message() {
		return activity.answerInput.getText().toString();
	}
}
