/*
 * Click listener that only closes the dialog it is given; the activity passed to it is not kept.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

/**
 * Closes the first-visit dialog of the troop settings.
 */
class ClearDialogListener implements DialogInterface.OnClickListener {
	ClearDialogListener(GroupSetting activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
