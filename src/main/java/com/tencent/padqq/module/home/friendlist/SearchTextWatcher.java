/*
 * Acts only after each edit, on the trimmed field text; the before and on-change callbacks do
 * nothing.
 */
package com.tencent.padqq.module.home.friendlist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Searches the contacts as the keyword is typed; an empty keyword hides the results.
 */
class SearchTextWatcher implements TextWatcher {

	private FriendListCard card;

	SearchTextWatcher(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming makes an all-space keyword count as empty, so "  " hides the results just like
		// "".
		String keyword = s.toString().trim();
		if (keyword.length() == 0) {
			card.clearSearchButton.setVisibility(View.GONE);
			// The view is hidden, not detached, so the next keyword reuses it.
			card.localSearchView.setVisibility(View.GONE);
			return;
		}
		card.clearSearchButton.setVisibility(View.VISIBLE);
		// Added only while detached, since adding a parented view throws; it goes over the list at
		// full size.
		if (card.localSearchView.getParent() == null) {
			card.listContainer.addView(card.localSearchView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		card.localSearchView.search(keyword);
	}
}
