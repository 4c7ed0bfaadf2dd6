/*
 * Only afterTextChanged does anything; the other two callbacks are empty.
 */
package com.tencent.padqq.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in the search box searches the friends that may be picked.
 */
class SearchTextWatcher implements TextWatcher {
	private final CreateDiscussionActivity activity;

	SearchTextWatcher(CreateDiscussionActivity activity) {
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
		String text = s.toString();
		// Blank or whitespace-only text starts no search and leaves the current results in place.
		// Otherwise searchExited is cleared before the search runs with the text, untrimmed.
		if (text.trim().length() > 0) {
			activity.searchExited = false;
			activity.searchBuddyView.search(text);
		}
	}
}
