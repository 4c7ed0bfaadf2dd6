/*
 * Click handler that sets the card's search field to empty text, which also notifies any text
 * watchers on it.
 */
package com.tencent.padqq.module.home.friendlist;

import android.view.View;

/**
 * The clear button empties the search field.
 */
class ClearSearchClickListener implements View.OnClickListener {

	private FriendListCard card;

	ClearSearchClickListener(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		card.searchEdit.setText("");
	}
}
