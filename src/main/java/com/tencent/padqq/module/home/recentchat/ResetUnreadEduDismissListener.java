/*
 * When the guide popup is dismissed, calls the card's slideController.onSlideEnd so the home
 * screen can slide again.
 */
package com.tencent.padqq.module.home.recentchat;

import android.widget.PopupWindow;

/**
 * A guide over the recent list has closed: the home may slide again.
 */
class ResetUnreadEduDismissListener implements PopupWindow.OnDismissListener {

	private RecentChatCard card;

	ResetUnreadEduDismissListener(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void onDismiss() {
		card.slideController.onSlideEnd();
	}
}
