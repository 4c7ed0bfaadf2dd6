/*
 * Keeps one pick set in step across pickedUins, a row of avatar views in pickedContainer tagged by
 * uin, and the isPicked flags on tree children. Picks from the tree or search enter through
 * onPicked, and an avatar tap calls onPicked(false) with its tag. After each change the list
 * adapter, OK button and title are refreshed.
 */
package com.tencent.padqq.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tencent.msfqq2011.im.bean.DiscussionFriendListItem;
import com.tencent.padqq.R;
import com.tencent.padqq.frame.adapter.TreeNode;
import com.tencent.padqq.utils.FaceCache;

import java.util.List;

/**
 * A friend picked or unpicked, in the tree or in the search: the pick list, the avatar bar, the
 * tree's marks, the title and the OK button follow. A picked avatar unpicks on a tap.
 */
class SearchPickObserver implements CreateDiscussionActivity.PickObserver, View.OnClickListener {
	private final CreateDiscussionActivity activity;

	SearchPickObserver(CreateDiscussionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPicked(boolean picked, String uin) {
		// A call that asks for the state already in force returns at once, so a duplicate pick
		// never adds a second avatar.
		if (picked == activity.pickedUins.contains(uin)) {
			return;
		}
		if (picked) {
			activity.pickedUins.add(uin);
			View item = LayoutInflater.from(activity).inflate(R.layout.discussion_pick_item, null);
			((ImageView) item.findViewById(R.id.create_discusstion_item_avator)).setImageBitmap(FaceCache
					.getInstance(activity.account).getHeadBitmap(activity.account, 0, uin, false, true, 1,
							activity.dimensionSize, activity.dimensionSize, true));
			// The uin tag lets removal find this view with findViewWithTag and lets a tap say
			// which friend to drop.
			item.setTag(uin);
			item.setOnClickListener(this);
			activity.pickedContainer.addView(item);
		} else {
			activity.pickedUins.remove(uin);
			activity.pickedContainer.removeView(activity.pickedContainer.findViewWithTag(uin));
		}
		// Every group's children are scanned, and each child whose uin matches gets the new flag,
		// so no matching row is missed.
		for (int i = 0; i < activity.treeNodes.size(); i++) {
			List children = ((TreeNode) activity.treeNodes.get(i)).children;
			for (int j = 0; j < children.size(); j++) {
				DiscussionFriendListItem friend = (DiscussionFriendListItem) ((TreeNode) children.get(j)).data;
				if (uin.equals(friend.mFriends.uin)) {
					friend.isPicked = picked;
				}
			}
		}
		activity.listAdapter.notifyDataSetChanged();
		activity.updateConfirmButton();
		activity.updateTitle();
		// The education prompt is considered only when the pick count goes from 0 to 1, not on
		// later picks or on removals.
		if (picked && activity.pickedUins.size() == 1) {
			activity.showEducationIfNeeded();
		}
	}

	@Override
	public void onClick(View v) {
		onPicked(false, (String) v.getTag());
	}
}
