/*
 * Serves both as a one-shot idle callback and as the shared refresh that the other greeting
 * listeners call.
 */
package com.tencent.padqq.activity;

import android.os.MessageQueue;

/**
 * Once the screen is back and the queue idle, the greetings are shown again.
 */
class SayHelloIdleHandler implements MessageQueue.IdleHandler {
	private final SayHelloListActivity activity;

	SayHelloIdleHandler(SayHelloListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean queueIdle() {
		refresh(activity);
		// Returning false removes the handler from the queue after this single run.
		return false;
	}

	/**
	 * Reads the shared greeting session again and shows one row per person.
	 */
	static void refresh(SayHelloListActivity activity) {
		activity.loadSessionMessages(String.valueOf(9999L), 1001);
		activity.adapter.setMessages(activity.sayHelloMessages);
		activity.updateRefreshButton();
	}
}
