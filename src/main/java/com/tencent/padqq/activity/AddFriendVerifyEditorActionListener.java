/*
 * Routes any editor action to the submit button's click, so the keyboard path gets the same
 * network check and disabling as a tap; returning true consumes the event.
 */
package com.tencent.padqq.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key sends the form.
 */
class AddFriendVerifyEditorActionListener implements TextView.OnEditorActionListener {
	private final AddFriendVerifyActivity activity;

	AddFriendVerifyEditorActionListener(AddFriendVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.submitButton.performClick();
		return true;
	}
}
