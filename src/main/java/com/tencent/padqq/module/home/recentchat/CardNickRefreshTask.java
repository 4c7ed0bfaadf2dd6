/*
 * Carries a uin and a name to the card's asyncTaskManager, which rewrites the matching visible
 * rows when the task runs.
 */
package com.tencent.padqq.module.home.recentchat;

/**
 * Rewrites the visible rows that show a contact whose card name has just arrived.
 */
class CardNickRefreshTask implements Runnable {

	private RecentChatCard card;
	private String uin;
	private String name;

	CardNickRefreshTask(RecentChatCard card, String uin, String name) {
		this.card = card;
		this.uin = uin;
		this.name = name;
	}

	@Override
	public void run() {
		card.asyncTaskManager.refreshItemViews(uin, name);
	}
}
