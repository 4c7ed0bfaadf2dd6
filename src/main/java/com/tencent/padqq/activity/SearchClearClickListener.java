/*
 * Does nothing itself; each click calls the activity's exitSearch, so the search box and results
 * go back together.
 */
package com.tencent.padqq.activity;

import android.view.View;

/**
 * The search icon ends the search: the box empties and the results go.
 */
class SearchClearClickListener implements View.OnClickListener {
	private final CreateDiscussionActivity activity;

	SearchClearClickListener(CreateDiscussionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitSearch();
	}
}
