/*
 * Adapts the card to RecentAsyncTaskManager.RecentTaskInterface: the task manager reads rows from
 * the card's recentAdapter, finds row views in recentListView by their RecentItemTag and asks for
 * redraws through the adapter. Every row lookup returns null while the adapter is not yet set.
 */
package com.tencent.padqq.module.home.recentchat;

import android.view.View;

import com.tencent.msfqq2011.im.bean.RecentListItem;

/**
 * Gives the task manager the card's rows and row views.
 */
class RecentTaskCallback implements RecentAsyncTaskManager.RecentTaskInterface {

	private RecentChatCard card;

	RecentTaskCallback(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public RecentListItem getItemByTag(RecentItemTag tag, int index) {
		return card.recentAdapter == null ? null : card.recentAdapter.findItemByTag(tag);
	}

	@Override
	public RecentListItem getItem(int index) {
		// An index at or past the count gives null instead of reaching the adapter; with 5 rows,
		// index 5 returns null.
		if (card.recentAdapter == null || index >= card.recentAdapter.getCount()) {
			return null;
		}
		return (RecentListItem) card.recentAdapter.getItem(index);
	}

	@Override
	public void notifyItemChanged(int index, Object arg) {
		// notifyDataSetChanged rebinds every visible row, so one changed item costs a full list
		// redraw.
		if (card.recentAdapter != null) {
			card.recentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View getViewByTag(RecentItemTag tag) {
		// findViewWithTag searches only attached views, so a row scrolled off screen gives null.
		return card.recentListView.findViewWithTag(tag);
	}
}
