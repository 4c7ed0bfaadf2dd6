/*
 * Child click handler for the friend tree. It looks up the tapped item through the adapter and
 * opens a chat window with chat type 0, the friend's uin as chatuin and the friend's name as the
 * title.
 */
package com.tencent.padqq.module.home.friendlist;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.padqq.activity.ChatWindowActivity;
import com.tencent.padqq.global.GlobalFrameManager;

/**
 * Tapping a friend opens the chat with the friend.
 */
class FriendChildClickListener implements ExpandableListView.OnChildClickListener {

	private FriendListCard card;

	FriendChildClickListener(FriendListCard card) {
		this.card = card;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		FriendListItem item = (FriendListItem) card.friendListAdapter.getChild(groupPosition, childPosition);
		if (item == null) {
			// A missing item returns false, which leaves the click unhandled for the list.
			return false;
		}
		Intent intent = new Intent();
		intent.putExtra("account", card.identifier);
		intent.putExtra("chatuin", item.mFriends.uin);
		intent.putExtra("chattype", 0);
		intent.putExtra("chattitle", item.mFriends.name);
		GlobalFrameManager.getInstance().startActivityWithRoof(card.context, intent, ChatWindowActivity.class);
		// true tells the list the click was handled.
		return true;
	}
}
