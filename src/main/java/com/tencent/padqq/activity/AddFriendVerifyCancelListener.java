/*
 * Closes the verification form on click, hiding the soft keyboard first with the clicked view's
 * window token so it does not linger after the activity finishes.
 */
package com.tencent.padqq.activity;

import android.view.View;

/**
 * Cancel closes the form without sending.
 */
class AddFriendVerifyCancelListener implements View.OnClickListener {
	private final AddFriendVerifyActivity activity;

	AddFriendVerifyCancelListener(AddFriendVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		activity.finish();
	}
}
