/*
 * Sets the background image and the empty layout visible directly, so it must run on the UI
 * thread.
 */
package com.tencent.padqq.module.home.recentchat;

import android.view.View;

/**
 * Shows the first-login picture in the empty layout while the first conversations are fetched.
 */
class FirstLoginPicTask implements Runnable {

	private RecentChatCard card;

	FirstLoginPicTask(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		card.backgroundImage.setVisibility(View.VISIBLE);
		card.emptyLayout.setVisibility(View.VISIBLE);
	}
}
