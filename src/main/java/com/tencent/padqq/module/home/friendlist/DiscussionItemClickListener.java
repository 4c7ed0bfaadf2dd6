/*
 * Item click handler for the discussion list. It reads the tapped item from the list and opens the
 * chat window for a real discussion, passing the account, discussion uin, name and chat type.
 */
package com.tencent.padqq.module.home.friendlist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.padqq.activity.ChatWindowActivity;
import com.tencent.padqq.global.GlobalFrameManager;

/**
 * Tapping a discussion opens its chat; the "no discussion" row does nothing.
 */
class DiscussionItemClickListener implements AdapterView.OnItemClickListener {

	private FriendListCard card;

	DiscussionItemClickListener(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not DiscussionInfo, or that carry DISCUSSION_INVALID_FLAG, are ignored.
		if (!(item instanceof DiscussionInfo)
				|| ((DiscussionInfo) item).DiscussFlag == DiscussionListAdapter.DISCUSSION_INVALID_FLAG) {
			return;
		}
		DiscussionInfo discussion = (DiscussionInfo) item;
		Intent intent = new Intent();
		intent.putExtra("account", card.identifier);
		intent.putExtra("chatuin", discussion.DiscussUin);
		// 2000 is the chat type sent for discussions; the friend list sends 0.
		intent.putExtra("chattype", 2000);
		intent.putExtra("chattitle", discussion.Name);
		GlobalFrameManager.getInstance().startActivityWithRoof(card.context, intent, ChatWindowActivity.class);
	}
}
