/*
 * Handles the block dialog's choices: choice 0 shows a loading message and asks the core to shield
 * messages from the card's uin for the own uin, and other choices only dismiss.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

import com.tencent.padqq.R;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * "Block" in the dialog of a nearby person's card puts the person on the black list.
 */
class BlockDialogListener implements DialogInterface.OnClickListener {
	private final ProfileActivity activity;

	BlockDialogListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			activity.showLoading(R.string.profile_blocking);
			QQAppProxy.QQCore.setFriendMsgShield(null, activity.profileInfo.selfUin, activity.profileInfo.uin, true);
		}
	}
}
