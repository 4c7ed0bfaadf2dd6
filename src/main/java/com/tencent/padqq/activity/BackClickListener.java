/*
 * Finishes the given activity on any click, whatever the clicked view.
 */
package com.tencent.padqq.activity;

import android.view.View;

/**
 * The bottom bar's back button closes the screen.
 */
public class BackClickListener implements View.OnClickListener {

	private PadQQActivityBase activity;

	public BackClickListener(PadQQActivityBase activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
