/*
 * Clears searchClosed on any touch of the field, whatever the action.
 */
package com.tencent.padqq.module.home.friendlist;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the search field opens the search again after it was closed.
 */
class SearchEditTouchListener implements View.OnTouchListener {

	private FriendListCard card;

	SearchEditTouchListener(FriendListCard card) {
		this.card = card;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		card.searchClosed = false;
		// Returning false leaves the event to the field, so focus, cursor and clicks still work.
		return false;
	}
}
