/*
 * Dialog listener that always dismisses the dialog, then for choice 0 removes the account at the
 * activity's current index through the shared removal logic.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

/**
 * The delete warning of account manage: the first choice removes the account in use.
 */
public class AccountDeleteDialogListener implements DialogInterface.OnClickListener {

	private AccountManageActivity activity;

	public AccountDeleteDialogListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A negative index means no account is in use, so nothing is removed.
		if (which == 0 && activity.currentIndex >= 0) {
			AccountSelectDialogListener.removeAccount(activity, activity.currentIndex);
		}
	}
}
