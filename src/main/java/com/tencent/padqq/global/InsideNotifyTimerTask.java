/*
 * Runs on the thread of whatever Timer schedules it, not on the UI thread, and just hands control
 * back to the manager.
 */
package com.tencent.padqq.global;

import java.util.TimerTask;

/**
 * A banner's time is up: the next queued message is shown, or the banner is taken down.
 */
class InsideNotifyTimerTask extends TimerTask {

	private QQInsideNotifyManager manager;

	InsideNotifyTimerTask(QQInsideNotifyManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.showNextMessage();
	}
}
