/*
 * Expandable list adapter reading straight from activity.treeNodes: each group node's data is a
 * Groups and each child node's data a DiscussionFriendListItem. It keeps no copy, so after
 * treeNodes or isPicked change, notifyDataSetChanged must be called for the list to follow. Both
 * row methods reuse convertView and set every field each time.
 */
package com.tencent.padqq.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.DiscussionFriendListItem;
import com.tencent.msfqq2011.im.struct.Groups;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.frame.adapter.TreeNode;
import com.tencent.padqq.utils.FaceCache;

/**
 * The friend groups and the friends that may be picked, each marked when picked.
 */
class FriendTreeAdapter extends BaseExpandableListAdapter {
	private final CreateDiscussionActivity activity;

	FriendTreeAdapter(CreateDiscussionActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getGroupCount() {
		// Groups are the top-level nodes of treeNodes, in list order.
		return activity.treeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of that group node's children list.
		return ((TreeNode) activity.treeNodes.get(groupPosition)).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ((TreeNode) activity.treeNodes.get(groupPosition)).data;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Two casts: the group node, then its child node. Callers cast the data to
		// DiscussionFriendListItem.
		return ((TreeNode) ((TreeNode) activity.treeNodes.get(groupPosition)).children.get(childPosition)).data;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are bare positions and change when the tree changes, which is why hasStableIds is
		// false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups: the first friend of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// true, so child clicks reach the OnChildClickListener.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when there is no view to reuse.
			convertView = ThemeInflater.inflate(activity, R.layout.discussion_group_item_people, null);
		}
		// The header shows the group name and the number of children, e.g. "Friends (3)".
		Groups group = (Groups) getGroup(groupPosition);
		((TextView) convertView).setText(group.group_name + " (" + getChildrenCount(groupPosition) + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ThemeInflater.inflate(activity, R.layout.discussion_friend_item_people, null);
		}
		// Every view in the row is set each time, so a recycled row keeps no face, name or mark
		// from before. The face is dimensionSize square, and the check icon follows isPicked.
		DiscussionFriendListItem friend = (DiscussionFriendListItem) getChild(groupPosition, childPosition);
		// A null or empty name falls back to the uin.
		String name = friend.mFriends.name != null && friend.mFriends.name.length() > 0 ? friend.mFriends.name : friend.mFriends.uin;
		((ImageView) convertView.findViewById(R.id.discussion_friend_face)).setImageBitmap(FaceCache.getInstance(activity.account)
				.getHeadBitmap(activity.account, friend.mFriends.faceid, friend.mFriends.uin, false, true, 1,
						activity.dimensionSize, activity.dimensionSize, true));
		((TextView) convertView.findViewById(R.id.discussion_friend_name)).setText(name);
		((ImageView) convertView.findViewById(R.id.discussion_friend_check))
				.setImageResource(friend.isPicked ? R.drawable.check_btn : R.drawable.uncheck_btn);
		return convertView;
	}
}
