/*
 * TimerTask that runs the test job with the start time captured when the task was created, not the
 * time at which it fires.
 */
package com.tencent.padqq.module.home.recentchat;

import java.util.TimerTask;

/**
 * Next send of the debug message test, after the delay it was scheduled with.
 */
class StartTimerTask extends TimerTask {

	private TestSendMessage test;
	private long startTime;

	StartTimerTask(TestSendMessage test, long startTime) {
		this.test = test;
		this.startTime = startTime;
	}

	@Override
	public void run() {
		test.runJob(startTime);
	}
}
