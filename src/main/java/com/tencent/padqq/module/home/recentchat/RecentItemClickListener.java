/*
 * Resolves the tapped row, marks it selected in the adapter and starts one of three activities
 * through GlobalFrameManager with the account and the row's uin, type and temporary-talk troop
 * uin.
 */
package com.tencent.padqq.module.home.recentchat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.msfqq2011.im.bean.RecentListItem;
import com.tencent.padqq.activity.AddFriendSysMsgActivity;
import com.tencent.padqq.activity.ChatWindowActivity;
import com.tencent.padqq.activity.SayHelloListActivity;
import com.tencent.padqq.app.constants.AppConstants;
import com.tencent.padqq.global.GlobalFrameManager;

/**
 * Tapping a recent row opens its chat (the greetings row: the greetings list).
 */
class RecentItemClickListener implements AdapterView.OnItemClickListener {

	private RecentChatCard card;

	RecentItemClickListener(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Positions holding anything but a RecentListItem, null included, do nothing.
		if (!(item instanceof RecentListItem)) {
			return;
		}
		RecentListItem recent = (RecentListItem) item;
		// Selecting redraws the list so this row shows as selected.
		card.recentAdapter.setSelectedItem(recent);
		Intent intent = new Intent();
		intent.putExtra("account", card.currentUin);
		intent.putExtra("chatuin", recent.mRecentUser.uin);
		intent.putExtra("chattype", recent.mRecentUser.type);
		// The same extras go to all three targets; the target is chosen below by comparing the
		// row's uin, as text, with the two constants, and any other uin opens the chat window.
		intent.putExtra("tmp_talk_troop_uin", recent.mRecentUser.troopuin);
		// The greetings of people nearby (uin 9999) open their list, as their notification does; so do the
		// friend requests (system uin 10000).
		GlobalFrameManager.getInstance().startActivityWithRoof(card.context, intent,
				String.valueOf(AppConstants.LBS_HELLO_UIN).equals(recent.mRecentUser.uin) ? SayHelloListActivity.class
						: String.valueOf(AppConstants.SYSTEM_MSG_UIN).equals(recent.mRecentUser.uin) ? AddFriendSysMsgActivity.class : ChatWindowActivity.class);
	}
}
