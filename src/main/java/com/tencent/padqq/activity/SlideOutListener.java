/*
 * onSlideBack only finishes the activity. Unlike the roof listener, it sets no exit animation of
 * its own.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.frame.SlideOutFrameLayout;

/**
 * Sliding a screen away to the right closes it.
 */
public class SlideOutListener implements SlideOutFrameLayout.SlideBackObserver {

	private PadQQActivityBase activity;

	public SlideOutListener(PadQQActivityBase activity) {
		this.activity = activity;
	}

	public void onSlideBack() {
		activity.finish();
	}
}
