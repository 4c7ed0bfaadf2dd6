/*
 * Clears the card's searchClosed flag on every tap, then, when the field is blank, attaches the
 * search view over the list and shows its history.
 */
package com.tencent.padqq.module.home.friendlist;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Tapping the empty search field shows the keyword history over the list, when there is one.
 */
class SearchEditClickListener implements View.OnClickListener {

	private FriendListCard card;

	SearchEditClickListener(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		card.searchClosed = false;
		// Only blank or all-space text shows the history; typed keywords are left to
		// SearchTextWatcher.
		if (card.searchEdit.getText().toString().trim().length() == 0) {
			// Adding a view that already has a parent throws, so it is attached only once.
			if (card.localSearchView.getParent() == null) {
				card.listContainer.addView(card.localSearchView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			}
			card.localSearchView.showHistory();
		}
	}
}
