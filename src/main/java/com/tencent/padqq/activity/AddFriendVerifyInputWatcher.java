/*
 * Base text watcher for the verification form: only afterTextChanged acts, enabling submit when
 * the edited text is non-blank after trimming, and subclasses reuse the shared activity field.
 */
package com.tencent.padqq.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Sending needs some text in the watched box.
 */
class AddFriendVerifyInputWatcher implements TextWatcher {
	final AddFriendVerifyActivity activity;

	AddFriendVerifyInputWatcher(AddFriendVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.submitButton.setEnabled(s.toString().trim().length() > 0);
	}
}
