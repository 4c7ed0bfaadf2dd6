/*
 * Runs the activity's setup again for the profile type it already holds, and does nothing once the
 * activity is finishing.
 */
package com.tencent.padqq.activity;

/**
 * Draws the profile card again from the stored card, the nearby card and the portraits on disk.
 */
class RefreshUiRunnable implements Runnable {
	private final ProfileActivity activity;

	RefreshUiRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.setupByType(activity.profileInfo.profileType);
		}
	}
}
