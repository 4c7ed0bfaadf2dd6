/*
 * Like LoadRecentFaceTask but with code 5: it posts updateRecentItem for the uin to the UI
 * handler, so any thread may run it.
 */
package com.tencent.padqq.module.home.recentchat;

/**
 * Redraws a recent row's face after the friend's online state may have changed.
 */
class LoadRecentStatusTask implements Runnable {

	private RecentChatCard card;
	private String uin;

	LoadRecentStatusTask(RecentChatCard card, String uin) {
		this.card = card;
		this.uin = uin;
	}

	@Override
	public void run() {
		card.uiHandler.post(new Runnable() {
			public void run() {
				card.updateRecentItem(5, uin, 0, null, false);
			}
		});
	}
}
