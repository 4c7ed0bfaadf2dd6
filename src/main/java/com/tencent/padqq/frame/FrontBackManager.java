/*
 * onActivityResume and onActivityPause keep a count of resumed screens. onActivityStop switches to
 * back when that count is zero, and any resume switches to front.
 */
package com.tencent.padqq.frame;

/**
 * Tells its observer when the program comes to the front and when it goes to the back: it is in
 * the back once a screen stops and none is resumed.
 */
public class FrontBackManager {

	private AppFrontBackSwitchObserver observer;
	/**
	 * Starts as front, so the first resume reports nothing and the first switch reported is to
	 * back.
	 */
	private boolean isFront = true;
	private int resumedCount = 0;

	public void setSwitchObserver(AppFrontBackSwitchObserver observer) {
		this.observer = observer;
	}

	public void notifyFront() {
		// Each notify method reports only a real change, so repeated calls are silent.
		if (!isFront) {
			isFront = true;
			if (observer != null) {
				observer.onSwitchToFront();
			}
		}
	}

	public void notifyBack() {
		if (isFront) {
			isFront = false;
			if (observer != null) {
				observer.onSwitchToBack();
			}
		}
	}

	public void onActivityResume() {
		resumedCount++;
		notifyFront();
	}

	public void onActivityPause() {
		// Clamped at zero, so a pause without a matching resume cannot drive the count negative.
		if (resumedCount > 0) {
			resumedCount--;
		}
	}

	public void onActivityStop() {
		// Moving from screen A to B: A pauses (1 to 0), B resumes (0 to 1), then A stops with
		// count 1, so no back switch is reported.
		if (resumedCount == 0) {
			notifyBack();
		}
	}

	public static interface AppFrontBackSwitchObserver {

		public void onSwitchToFront();

		public void onSwitchToBack();
	}
}
