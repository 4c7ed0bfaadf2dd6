/*
 * Click handler for the about screen that routes by view id: the about_name view opens the legal
 * page, and any other clicked view shows the tips dialog.
 */
package com.tencent.padqq.activity;

import android.view.View;

import com.tencent.padqq.R;

/**
 * The name opens the legal page, the logo shows the tips.
 */
public class AboutClickListener implements View.OnClickListener {

	private About activity;

	public AboutClickListener(About activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.about_name) {
			activity.openLegalPage();
		} else {
			activity.showExtFriendTipsDialog();
		}
	}
}
