/*
 * The back button's visibility follows the field's focus on every change, and the keyboard is
 * closed only on loss.
 */
package com.tencent.padqq.module.home.friendlist;

import android.view.View;

/**
 * The search bar's back button shows while the search field has the focus; losing it puts the
 * keyboard away.
 */
class SearchFocusChangeListener implements View.OnFocusChangeListener {

	private FriendListCard card;

	SearchFocusChangeListener(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		card.searchBackButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
		if (!hasFocus) {
			// Uses the field's own window token; flags 0 sets none of the optional hide flags.
			card.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
