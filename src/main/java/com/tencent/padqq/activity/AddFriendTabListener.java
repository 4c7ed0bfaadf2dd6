/*
 * Switches the add-friend screen between its two search modes when a tab is picked, rewriting the
 * activity's mode flag, title and input hint.
 */
package com.tencent.padqq.activity;

import android.view.View;

import com.tencent.padqq.R;
import com.tencent.padqq.widget.PadQQTabWidget;

/**
 * The tabs choose between finding people and finding troops; the results and the box empty.
 */
class AddFriendTabListener implements PadQQTabWidget.OnTabItemSelectedListener {
	private final AddFriendActivity activity;

	AddFriendTabListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabItemSelected(View view) {
		// Any tab other than the troop tab counts as the person tab.
		boolean troop = view.getId() == R.id.add_friend_tab_troop;
		activity.addType = troop ? AddFriendActivity.ADD_FRIEND_TYPE_TROOP : AddFriendActivity.ADD_FRIEND_TYPE_FRIEND;
		activity.headerText.setText(troop ? R.string.add_friend_join_troop : R.string.add_friend_title);
		activity.searchInput.setHint(troop ? R.string.add_friend_enter_troop : R.string.add_friend_enter_uin);
		// Clearing the adapter drops results found in the other mode.
		activity.resultList.setAdapter(null);
	}
}
