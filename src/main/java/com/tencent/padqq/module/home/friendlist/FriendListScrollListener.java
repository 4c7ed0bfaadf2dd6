/*
 * Scroll listener for the friend list that hides the soft keyboard as soon as scrolling starts.
 */
package com.tencent.padqq.module.home.friendlist;

import android.widget.AbsListView;

/**
 * Scrolling the friend list puts the keyboard away.
 */
class FriendListScrollListener implements AbsListView.OnScrollListener {

	private FriendListCard card;

	FriendListScrollListener(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than idle, whether a touch scroll or a fling, hides the keyboard; idle
		// does nothing.
		if (scrollState != SCROLL_STATE_IDLE) {
			card.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
