/*
 * Runs on the Timer's thread. It cancels the toast if one exists and always clears toastShowing,
 * even when toast is null.
 */
package com.tencent.padqq.activity;

import java.util.TimerTask;

/**
 * Takes the last toast of the settings screen away.
 */
class ToastDismissTask extends TimerTask {
	private final GroupSetting activity;

	ToastDismissTask(GroupSetting activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.toast != null) {
			activity.toast.cancel();
		}
		activity.toastShowing = false;
	}
}
