/*
 * Click handler that calls the card's onBackClicked and then hides the keyboard using the search
 * field's window token.
 */
package com.tencent.padqq.module.home.friendlist;

import android.view.View;

/**
 * The search bar's back button closes the search and the keyboard.
 */
class SearchBackClickListener implements View.OnClickListener {

	private FriendListCard card;

	SearchBackClickListener(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		card.onBackClicked();
		card.inputMethodManager.hideSoftInputFromWindow(card.searchEdit.getWindowToken(), 0);
	}
}
