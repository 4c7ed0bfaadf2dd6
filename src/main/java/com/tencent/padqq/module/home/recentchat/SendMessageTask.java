/*
 * Runnable that starts the test job with the current time as its start time.
 */
package com.tencent.padqq.module.home.recentchat;

/**
 * First send of the debug message test.
 */
class SendMessageTask implements Runnable {

	private TestSendMessage test;

	SendMessageTask(TestSendMessage test) {
		this.test = test;
	}

	@Override
	public void run() {
		test.runJob(System.currentTimeMillis());
	}
}
