/*
 * Runs the guide on the first idle moment and then unregisters itself.
 */
package com.tencent.padqq.module.home.recentchat;

import android.os.MessageQueue;

/**
 * Once the home view has been laid out and the queue is idle, tries the reset-unread guide.
 */
class RecentIdleHandler implements MessageQueue.IdleHandler {

	private RecentChatCard card;

	RecentIdleHandler(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public boolean queueIdle() {
		card.showResetUnreadEdu();
		// Returning false removes this handler from the queue, so it never runs again.
		return false;
	}
}
