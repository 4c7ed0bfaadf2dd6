/*
 * Acts only when scrolling comes to rest, since onScroll does nothing. A fling through the top
 * therefore triggers no refresh until the list stops with its first row at position 0.
 */
package com.tencent.padqq.module.chat;

import android.widget.AbsListView;

/**
 * Starts loading older messages when a scroll comes to rest at the top of the list.
 */
class ChatListScrollListener implements AbsListView.OnScrollListener {
	private final ChatMsgListView listView;

	ChatListScrollListener(ChatMsgListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
			listView.triggerRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
