/*
 * Reads activity.allFriends on every call instead of holding a list, so the rows follow whatever
 * that field holds when the list asks.
 */
package com.tencent.padqq.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;

/**
 * The friends that may be picked, by name, as a flat list.
 */
class SearchResultAdapter extends BaseAdapter {
	private final CreateDiscussionActivity activity;

	SearchResultAdapter(CreateDiscussionActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any friends are set.
		return activity.allFriends == null ? 0 : activity.allFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.allFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ThemeInflater.inflate(activity, R.layout.discussion_group_item_people, null);
		}
		FriendListItem friend = (FriendListItem) getItem(position);
		((TextView) convertView).setText(friend.mFriends.name != null ? friend.mFriends.name : friend.mFriends.uin);
		return convertView;
	}
}
