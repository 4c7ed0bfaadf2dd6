/*
 * Runnable that ends the slide lock through slideController.onSlideEnd whenever it is run.
 */
package com.tencent.padqq.module.home.recentchat;

/**
 * Ends the slide lock of the reset-unread guide in case its dismiss never comes.
 */
class ResetUnreadEduTimeoutTask implements Runnable {

	private RecentChatCard card;

	ResetUnreadEduTimeoutTask(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		card.slideController.onSlideEnd();
	}
}
