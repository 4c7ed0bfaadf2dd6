/*
 * The guide is anchored to the card's title view for the current account.
 */
package com.tencent.padqq.module.home.recentchat;

import com.tencent.padqq.global.EducationManager;

/**
 * Shows the first-login guide to the status chooser in the title bar, on the UI thread.
 */
class FirstLoginEduTask implements Runnable {

	private RecentChatCard card;

	FirstLoginEduTask(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		// Posting lets this task run on any thread while the guide is still built on the UI
		// handler's thread.
		card.uiHandler.post(new Runnable() {
			public void run() {
				EducationManager.showChangeStateEdu(card.currentUin, card.titleView,
						new ResetUnreadEduDismissListener(card));
			}
		});
	}
}
