/*
 * Runnable that hands a uin and its newly known name to the card's
 * asyncTaskManager.refreshItemViews, which rewrites the rows showing that uin.
 */
package com.tencent.padqq.module.home.recentchat;

import com.tencent.msfqq2011.im.struct.Stranger;

/**
 * Rewrites the visible rows that show a stranger whose name has just arrived.
 */
class StrangerUpdateTask implements Runnable {

	private RecentChatCard card;
	private String uin;
	private String name;

	StrangerUpdateTask(RecentChatCard card, Stranger stranger, String cardText, String uin, String name) {
		this.card = card;
		this.uin = uin;
		this.name = name;
	}

	@Override
	public void run() {
		card.asyncTaskManager.refreshItemViews(uin, name);
	}
}
