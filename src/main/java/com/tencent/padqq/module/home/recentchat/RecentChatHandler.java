/*
 * Built with the default Handler constructor, it runs on the looper of the thread that creates it;
 * all other message codes are ignored.
 */
package com.tencent.padqq.module.home.recentchat;

import android.os.Handler;
import android.os.Message;

/**
 * UI handler of the recent card: WHAT_EXIT_STATUS_CHANGE closes the status chooser.
 */
class RecentChatHandler extends Handler {

	private RecentChatCard card;

	RecentChatHandler(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == RecentChatCard.WHAT_EXIT_STATUS_CHANGE) {
			card.showOnlineLayout();
		}
	}
}
