/*
 * Dialog click listener that, for which 0 only, shows a loading dialog and sends the delete
 * request through the friend list service. It neither waits for the reply nor closes the loading
 * dialog.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

import com.tencent.msfqq2011.im.FlowActionBase;
import com.tencent.padqq.R;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * "Delete" in the delete-friend dialog takes the friend off both friend lists.
 */
class DeleteFriendDialogListener implements DialogInterface.OnClickListener {
	private final ProfileActivity activity;

	DeleteFriendDialogListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			activity.showLoading(R.string.profile_deleting);
			// Both uins come from the profile on screen; the byte and the flow type are passed as
			// they stand.
			QQAppProxy.QQCore.friendListService.delFriend(null, activity.profileInfo.selfUin, activity.profileInfo.uin,
					(byte) 2, FlowActionBase.FLOW_TYPE_DEFAULT);
		}
	}
}
