/*
 * Click handler built for one row position; it hides the clicked popup view and asks the activity
 * to show the account menu for that position.
 */
package com.tencent.padqq.activity;

import android.view.View;

/**
 * The delete popup of a long-pressed row: closes it and asks to remove the row's account.
 */
public class AccountRemoveListener implements View.OnClickListener {

	private AccountManageActivity activity;
	private int position;

	public AccountRemoveListener(AccountManageActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(View v) {
		v.setVisibility(View.GONE);
		activity.showAccountMenu(position);
	}
}
