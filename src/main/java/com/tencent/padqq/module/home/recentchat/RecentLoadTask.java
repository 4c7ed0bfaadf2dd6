/*
 * Reads all recent users of the card's account straight from its database and replaces the shared
 * cache's list with them in one call, on whichever thread runs the task.
 */
package com.tencent.padqq.module.home.recentchat;

import com.tencent.padqq.app.process.QQAppProxy;

/**
 * Keeps the account's recent conversations in RecentDataCache, so others can ask whether a chat is
 * listed.
 */
class RecentLoadTask implements Runnable {

	private RecentChatCard card;

	RecentLoadTask(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		RecentDataCache.getInstance().setRecentUsers(
				QQAppProxy.QQCore.getDBData(card.currentUin).getRecentUsers());
	}
}
