/*
 * Timer tasks run on the timer's own thread, so the reload is posted to the card's UI handler
 * rather than called directly.
 */
package com.tencent.padqq.module.home.recentchat;

import java.util.TimerTask;

/**
 * Reloads the recent rows on the UI thread when the card's refresh timer fires.
 */
class RecentRefreshTimerTask extends TimerTask {

	private RecentChatCard card;

	RecentRefreshTimerTask(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		card.uiHandler.post(new Runnable() {
			public void run() {
				card.updateItemTag(1, null);
			}
		});
	}
}
