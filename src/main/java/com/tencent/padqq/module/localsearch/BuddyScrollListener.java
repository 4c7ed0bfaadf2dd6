/*
 * Scroll listener for both search views; it keeps no reference to either view and acts only on the
 * list it is attached to.
 */
package com.tencent.padqq.module.localsearch;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Scrolling the results of a search view puts the keyboard away.
 */
class BuddyScrollListener implements AbsListView.OnScrollListener {

	BuddyScrollListener(LocalSearchBuddy localSearch) {
	}

	BuddyScrollListener(DiscussionSearchBuddy pickSearch) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any moving state, touch scroll or fling, hides the soft keyboard using the list's window
		// token; returning to idle does nothing.
		if (scrollState != SCROLL_STATE_IDLE) {
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
