/*
 * Each instance is bound to one tab type; when its list's top head shows, the tab's loading state
 * starts and the matching list request goes out for the card's account.
 */
package com.tencent.padqq.module.home.friendlist;

import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.widget.IphoneTreeView;

/**
 * Pulling a tab's list down shows its loading header and asks the server for that list again;
 * the reply reloads the tab.
 */
class TabHeadListener implements IphoneTreeView.TopHeadShowListener {

	private FriendListCard card;
	private int tabType;

	TabHeadListener(FriendListCard card, int tabType) {
		this.card = card;
		this.tabType = tabType;
	}

	@Override
	public void onTopHeadShow() {
		// Started before the request so the header is already loading when a reply arrives.
		card.startTabLoading(tabType);
		switch (tabType) {
		case 0:
			QQAppProxy.QQCore.requestFriendList(null, card.identifier, true);
			break;
		case 1:
			QQAppProxy.QQCore.requestTroopList(null, card.identifier, true);
			break;
		// Every type other than 0 and 1 requests discussions.
		default:
			QQAppProxy.QQCore.requestDiscussionList(null, card.identifier, true);
			break;
		}
	}

	@Override
	public void onTopHeadHide() {
	}
}
