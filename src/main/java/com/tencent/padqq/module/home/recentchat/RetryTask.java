/*
 * TimerTask that reruns the test job, stamping it with the time the retry actually fires.
 */
package com.tencent.padqq.module.home.recentchat;

import java.util.TimerTask;

/**
 * Sends the debug test message again after a failure.
 */
class RetryTask extends TimerTask {

	private TestSendMessage test;

	RetryTask(TestSendMessage test) {
		this.test = test;
	}

	@Override
	public void run() {
		test.runJob(System.currentTimeMillis());
	}
}
