/*
 * Runnable that reads bottomBar's height when it runs, so it must run after layout; before that
 * the height is 0 and the slide moves the bar by 0.
 */
package com.tencent.padqq.activity;

/**
 * Slides the bottom bar away; SlideAnimationListener hides it at the end.
 */
public class HideBottomBarTask implements Runnable {

	private PadQQActivityBase activity;

	public HideBottomBarTask(PadQQActivityBase activity) {
		this.activity = activity;
	}

	/**
	 * The bar's height is the end offset of the slide, so the bar moves down by exactly its own
	 * size.
	 */
	public void run() {
		float height = activity.bottomBar.getHeight();
		activity.playSlideAnimationWithListener(activity.bottomBar, 0, 0, 0, height, 1, 0);
	}
}
