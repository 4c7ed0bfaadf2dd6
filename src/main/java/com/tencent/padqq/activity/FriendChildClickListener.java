/*
 * Child click listener that does not change the item itself; it passes the new state and the
 * friend's uin to pickObserver.
 */
package com.tencent.padqq.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.msfqq2011.im.bean.DiscussionFriendListItem;
import com.tencent.padqq.frame.adapter.TreeNode;

/**
 * A tap on a friend in the tree picks or unpicks the friend.
 */
class FriendChildClickListener implements ExpandableListView.OnChildClickListener {
	private final CreateDiscussionActivity activity;

	FriendChildClickListener(CreateDiscussionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		DiscussionFriendListItem friend = (DiscussionFriendListItem) activity.listAdapter.getChild(groupPosition, childPosition);
		// Sends the opposite of isPicked: for example, tapping a picked friend gives
		// onPicked(false, uin).
		activity.pickObserver.onPicked(!friend.isPicked, friend.mFriends.uin);
		// true marks the click as handled.
		return true;
	}
}
