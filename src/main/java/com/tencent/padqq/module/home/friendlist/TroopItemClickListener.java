/*
 * Reads the tapped row's TroopListItem and opens a chat for it, passing the account, troop uin,
 * chat type and troop name as intent extras.
 */
package com.tencent.padqq.module.home.friendlist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.padqq.activity.ChatWindowActivity;
import com.tencent.padqq.global.GlobalFrameManager;

/**
 * Tapping a troop opens the troop's chat.
 */
class TroopItemClickListener implements AdapterView.OnItemClickListener {

	private FriendListCard card;

	TroopItemClickListener(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Positions whose item is not a TroopListItem, null included, are ignored.
		if (!(item instanceof TroopListItem)) {
			return;
		}
		TroopListItem troop = (TroopListItem) item;
		Intent intent = new Intent();
		intent.putExtra("account", card.identifier);
		intent.putExtra("chatuin", troop.troopInfo.troopuin);
		// Type 1 is the value RecentListAdapter also reads as a troop conversation, naming it from
		// troop info.
		intent.putExtra("chattype", 1);
		intent.putExtra("chattitle", troop.troopInfo.troopname);
		GlobalFrameManager.getInstance().startActivityWithRoof(card.context, intent, ChatWindowActivity.class);
	}
}
