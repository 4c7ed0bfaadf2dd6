/*
 * Maps the tapped tab id to one of the card's three lists and swaps it into the container only
 * when it is not already shown.
 */
package com.tencent.padqq.module.home.friendlist;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.padqq.R;
import com.tencent.padqq.widget.PadQQTabWidget;

/**
 * Shows the list of the chosen tab (friends, troops, discussions) in the list container, under an
 * open search, and re-skins the tab icons.
 */
class TabItemSelectedListener implements PadQQTabWidget.OnTabItemSelectedListener {

	private FriendListCard card;

	TabItemSelectedListener(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onTabItemSelected(View view) {
		View list;
		// Child0 picks the troop list, Child2 the discussions, and any other id the friend tree.
		switch (view.getId()) {
		case R.id.ivFriendListTabIcon_Child0:
			list = card.troopListView;
			break;
		case R.id.ivFriendListTabIcon_Child2:
			list = card.discussionListView;
			break;
		default:
			list = card.friendTreeView;
			break;
		}
		// A list with a parent is already shown, so reselecting the same tab changes nothing but
		// the skin.
		if (list.getParent() == null) {
			card.listContainer.removeView(card.friendTreeView);
			card.listContainer.removeView(card.troopListView);
			card.listContainer.removeView(card.discussionListView);
			// Index 0 keeps the list beneath a search view, which the search listeners append at
			// the end of the container.
			card.listContainer.addView(list, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Runs on every selection, even when the list did not change.
		card.applySkin();
	}
}
