/*
 * Asks for the soft keyboard on signInput with SHOW_IMPLICIT, a request the system treats as not
 * explicitly made by the user.
 */
package com.tencent.padqq.activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Opens the soft keyboard on the remark box once its dialog is up.
 */
class ShowSignKeyboardRunnable implements Runnable {
	private final ProfileActivity activity;

	ShowSignKeyboardRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.inputMethodManager.showSoftInput(activity.signInput, InputMethodManager.SHOW_IMPLICIT);
	}
}
