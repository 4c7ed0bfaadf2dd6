/*
 * Dialog listener holding the dialog and the row index. It dismisses the held dialog, not the one
 * passed in, and on choice 0 runs the removal also used by the delete warning.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.padqq.widget.PadQQDialog;

/**
 * The remove dialog of one stored account: the first choice removes it.
 */
public class AccountSelectDialogListener implements DialogInterface.OnClickListener {

	private AccountManageActivity activity;
	private PadQQDialog dialog;
	private int index;

	public AccountSelectDialogListener(AccountManageActivity activity, PadQQDialog dialog, int index) {
		this.activity = activity;
		this.dialog = dialog;
		this.index = index;
	}

	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
		if (which == 0) {
			removeAccount(activity, index);
		}
	}

	/**
	 * Removing the account in use logs it out and goes to the log-in screen; otherwise the list
	 * shrinks.
	 */
	static void removeAccount(AccountManageActivity activity, int index) {
		// Read before removal, because afterwards the index no longer points to this account.
		LoginParam removed = (LoginParam) activity.accountList.getAccounts().get(index);
		boolean wasCurrent = activity.accountList.removeAccountAt(index, true);
		// Also checks the index itself, so removing the row marked in use logs out even when
		// removeAccountAt returns false.
		if (wasCurrent || index == activity.currentIndex) {
			activity.currentLogin = removed;
			activity.switchAccount(null);
			return;
		}
		// Removing a row above the one in use shifts that row up: removing index 1 with
		// currentIndex 3 makes currentIndex 2.
		if (index < activity.currentIndex) {
			activity.currentIndex--;
		}
		activity.adapter.notifyDataSetChanged();
	}
}
