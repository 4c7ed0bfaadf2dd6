/*
 * Posts updateRecentItem with code 4 for the uin to the UI handler, so it can be started from any
 * thread.
 */
package com.tencent.padqq.module.home.recentchat;

/**
 * Redraws the face of a recent row once its head picture may have arrived.
 */
class LoadRecentFaceTask implements Runnable {

	private RecentChatCard card;
	private String uin;

	LoadRecentFaceTask(RecentChatCard card, String uin) {
		this.card = card;
		this.uin = uin;
	}

	@Override
	public void run() {
		card.uiHandler.post(new Runnable() {
			public void run() {
				card.updateRecentItem(4, uin, 0, null, false);
			}
		});
	}
}
