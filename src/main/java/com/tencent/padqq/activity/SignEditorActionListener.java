/*
 * Any editor action commits, whatever its actionId or event. Returning true marks it handled, so
 * the default action for the key does not run.
 */
package com.tencent.padqq.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key on the own signature box commits the signature.
 */
class SignEditorActionListener implements TextView.OnEditorActionListener {
	private final ProfileActivity activity;

	SignEditorActionListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.commitSignature();
		return true;
	}
}
