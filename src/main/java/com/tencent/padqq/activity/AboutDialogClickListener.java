/*
 * Dialog click handler that ignores which button was pressed and asks the about activity to
 * dismiss its confirm dialog.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

/**
 * The tips dialog's only button closes it.
 */
public class AboutDialogClickListener implements DialogInterface.OnClickListener {

	private About activity;

	public AboutDialogClickListener(About activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dismissConfirmDialog();
	}
}
