/*
 * Any button dismisses the dialog and hides the keyboard. Only which 0 then sends the trimmed
 * remark with the profile's own uin and the friend's uin.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

import com.tencent.msfqq2011.im.FlowActionBase;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * OK in the remark dialog sends the friend's new remark to the server; the reply stores it.
 */
class SignDialogClickListener implements DialogInterface.OnClickListener {
	private final ProfileActivity activity;

	SignDialogClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.inputMethodManager.hideSoftInputFromWindow(activity.signInput.getWindowToken(), 0);
		// Any other which value ends after the dismiss, with nothing sent.
		if (which == 0) {
			String remark = activity.signInput.getText().toString().trim();
			QQAppProxy.QQCore.profileService.requestChangeFriendName(null, activity.profileInfo.selfUin,
					activity.profileInfo.uin, remark, FlowActionBase.FLOW_TYPE_DEFAULT);
		}
	}
}
