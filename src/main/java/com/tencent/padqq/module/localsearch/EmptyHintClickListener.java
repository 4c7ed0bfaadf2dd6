/*
 * Click listener whose mode depends on the constructor used: with pickSearch set, it asks the pick
 * search to hide; otherwise it reports onClearClicked to the contact search's status listener.
 */
package com.tencent.padqq.module.localsearch;

import android.view.View;

/**
 * Tapping the no-result text: the contact search puts the keyboard away, the pick search closes.
 */
class EmptyHintClickListener implements View.OnClickListener {

	private LocalSearchBuddy localSearch;
	private DiscussionSearchBuddy pickSearch;

	EmptyHintClickListener(LocalSearchBuddy localSearch) {
		this.localSearch = localSearch;
	}

	EmptyHintClickListener(DiscussionSearchBuddy pickSearch) {
		this.pickSearch = pickSearch;
	}

	@Override
	public void onClick(View v) {
		if (pickSearch != null) {
			pickSearch.statusListener.onHide();
		} else {
			localSearch.statusListener.onClearClicked();
		}
	}
}
