/*
 * Runnable that asks the card to reload its recent rows through updateItemTag(1, uin), carrying
 * the uin of the change that triggered it.
 */
package com.tencent.padqq.module.home.recentchat;

/**
 * Reloads the recent rows for a change that concerns the given uin.
 */
class RecentTaskLoader implements Runnable {

	private RecentChatCard card;
	private String uin;

	RecentTaskLoader(RecentChatCard card, String uin) {
		this.card = card;
		this.uin = uin;
	}

	@Override
	public void run() {
		card.updateItemTag(1, uin);
	}
}
