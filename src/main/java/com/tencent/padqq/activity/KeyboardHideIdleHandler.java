/*
 * Idle handler that carries out an end of the search left pending in pendingIdleHide.
 */
package com.tencent.padqq.activity;

import android.os.MessageQueue;

/**
 * Once the keyboard is down and the queue idle, a pending end of the search is carried out.
 */
class KeyboardHideIdleHandler implements MessageQueue.IdleHandler {
	private final CreateDiscussionActivity activity;

	KeyboardHideIdleHandler(CreateDiscussionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean queueIdle() {
		if (activity.pendingIdleHide) {
			// The flag is cleared before exitSearch, so a second run does nothing.
			activity.pendingIdleHide = false;
			activity.exitSearch();
		}
		// false removes this handler from the queue after one call.
		return false;
	}
}
