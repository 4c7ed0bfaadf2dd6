/*
 * Click handler built per discussion row with that discussion's uin and name. It opens the
 * information screen through the frame manager, using the adapter's account and context.
 */
package com.tencent.padqq.module.home.friendlist;

import android.content.Intent;
import android.view.View;

import com.tencent.padqq.activity.DiscussionInfoActivity;
import com.tencent.padqq.global.GlobalFrameManager;

/**
 * Tapping a discussion's head opens the discussion's information.
 */
class DiscussionClickListener implements View.OnClickListener {

	private DiscussionListAdapter adapter;
	private String discussUin;
	private String name;

	DiscussionClickListener(DiscussionListAdapter adapter, String discussUin, String name) {
		this.adapter = adapter;
		this.discussUin = discussUin;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		// Unlike the chat intent, this one sets no chattype extra.
		Intent intent = new Intent();
		intent.putExtra("account", adapter.identifier);
		intent.putExtra("chatuin", discussUin);
		intent.putExtra("chattitle", name);
		GlobalFrameManager.getInstance().startActivityWithRoof(adapter.context, intent,
				DiscussionInfoActivity.class);
	}
}
