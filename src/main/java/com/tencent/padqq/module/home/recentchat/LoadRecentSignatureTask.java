/*
 * Sends one signature request per task, for a single friend, through the card's netActionListener2
 * under the current account.
 */
package com.tencent.padqq.module.home.recentchat;

import com.tencent.padqq.app.process.QQAppProxy;

/**
 * Asks the server for the signature of a friend shown in a recent row; the reply reloads the rows.
 */
class LoadRecentSignatureTask implements Runnable {

	private RecentChatCard card;
	private String friendUin;

	LoadRecentSignatureTask(RecentChatCard card, String friendUin, String hostUin) {
		this.card = card;
		this.friendUin = friendUin;
	}

	@Override
	public void run() {
		// The one-element array keeps the request to the row's friend.
		QQAppProxy.QQCore.requestSignatures(card.netActionListener2, card.currentUin,
				new String[] { friendUin }, null);
	}
}
