/*
 * Re-checks every answer box on any edit, so the submit button reflects all boxes and not just the
 * one that changed.
 */
package com.tencent.padqq.activity;

import android.text.Editable;

/**
 * Sending the answers needs every answer box filled.
 */
class AddFriendVerifyConfirmWatcher extends AddFriendVerifyInputWatcher {
	AddFriendVerifyConfirmWatcher(AddFriendVerifyActivity activity) {
		super(activity);
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean filled = true;
		for (int i = 0; i < activity.answerInputs.size(); i++) {
			// Whitespace-only answers count as empty; with no boxes the loop never runs and the
			// button is enabled.
			filled &= activity.answerInputs.get(i).getText().toString().trim().length() > 0;
		}
		activity.submitButton.setEnabled(filled);
	}
}
