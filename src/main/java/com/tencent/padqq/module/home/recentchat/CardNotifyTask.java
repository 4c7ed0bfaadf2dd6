/*
 * Keeps only the uin and the nickname it is given and, when run, hands them to refreshItemViews,
 * the same call CardNickRefreshTask makes.
 */
package com.tencent.padqq.module.home.recentchat;

import com.tencent.msfqq2011.im.struct.Card;

/**
 * Rewrites the visible rows of a contact whose card changed, without caching the card.
 */
class CardNotifyTask implements Runnable {

	private RecentChatCard card;
	private String uin;
	private String nickName;

	CardNotifyTask(RecentChatCard card, String uin, String nickName, String account, Card info) {
		this.card = card;
		this.uin = uin;
		this.nickName = nickName;
	}

	@Override
	public void run() {
		card.asyncTaskManager.refreshItemViews(uin, nickName);
	}
}
