/*
 * A click listener whose onClick is empty, so a tap reaches it and ends there with no action.
 */
package com.tencent.padqq.module.home.friendlist;

import android.view.View;

/**
 * Takes taps on a list's pull-down header so they do not count as a row tap.
 */
class HeaderTouchListener implements View.OnClickListener {

	HeaderTouchListener(TroopListView listView) {
	}

	@Override
	public void onClick(View v) {
	}
}
