/*
 * The list view argument is not kept and onClick does nothing, so a tap is simply consumed.
 */
package com.tencent.padqq.module.home.recentchat;

import android.view.View;

/**
 * Takes taps on the pull-down header so they do not reach the list as a row tap.
 */
class HeaderClickHandler implements View.OnClickListener {

	HeaderClickHandler(RecentListView listView) {
	}

	@Override
	public void onClick(View v) {
	}
}
