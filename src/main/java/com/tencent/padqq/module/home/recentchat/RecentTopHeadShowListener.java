/*
 * Ties the list header's visibility to its spinner: showing the header starts loadingImage
 * spinning and reloads all rows with updateItemTag and a null uin, and hiding the header stops the
 * spin.
 */
package com.tencent.padqq.module.home.recentchat;

import com.tencent.padqq.widget.IphoneTreeView;

/**
 * Pulling the recent list down spins its header and reloads the rows.
 */
class RecentTopHeadShowListener implements IphoneTreeView.TopHeadShowListener {

	private RecentChatCard card;

	RecentTopHeadShowListener(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void onTopHeadShow() {
		card.loadingImage.startSpin();
		card.updateItemTag(1, null);
	}

	@Override
	public void onTopHeadHide() {
		card.loadingImage.stopSpin();
	}
}
