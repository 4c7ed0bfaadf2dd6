/*
 * Click listener whose mode is chosen by the constructor used: with pickSearch set, it tells the
 * pick search's listener to hide; otherwise it clears the contact search.
 */
package com.tencent.padqq.module.localsearch;

import android.view.View;

/**
 * Clear button of a search view: the contact search forgets its keyword history, the pick search
 * closes.
 */
class ClearClickListener implements View.OnClickListener {

	private LocalSearchBuddy localSearch;
	private DiscussionSearchBuddy pickSearch;

	ClearClickListener(LocalSearchBuddy localSearch) {
		this.localSearch = localSearch;
	}

	ClearClickListener(DiscussionSearchBuddy pickSearch) {
		this.pickSearch = pickSearch;
	}

	@Override
	public void onClick(View v) {
		if (pickSearch != null) {
			pickSearch.statusListener.onHide();
			return;
		}
		// Stored keywords are cleared first, then the adapter's results are set to null and
		// redrawn so the list empties, and only then is the listener told.
		localSearch.keywordsManager.clearKeywords();
		localSearch.adapter.setResults(null);
		localSearch.adapter.notifyDataSetChanged();
		localSearch.statusListener.onClearClicked();
	}
}
