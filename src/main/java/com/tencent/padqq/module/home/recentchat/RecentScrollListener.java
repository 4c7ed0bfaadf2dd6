/*
 * Stores each scroll-state change of the recent list on the card's scrollScreen field and, once
 * the list reaches SCROLL_STATE_IDLE, asks the card to show its reset-unread guide; onScroll stays
 * empty because only the rest state matters.
 */
package com.tencent.padqq.module.home.recentchat;

import android.widget.AbsListView;

/**
 * Keeps the list's scroll state on the card; when the list comes to rest the reset-unread guide
 * may show.
 */
class RecentScrollListener implements AbsListView.OnScrollListener {

	private RecentChatCard card;

	RecentScrollListener(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The field is written before the idle check, so showResetUnreadEdu, called right after,
		// already sees the idle state on the card.
		card.scrollScreen = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			card.showResetUnreadEdu();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
