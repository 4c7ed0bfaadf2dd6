/*
 * Builds a ProfileActivity Intent on click from data fixed at bind time; the message argument is
 * not kept.
 */
package com.tencent.padqq.module.chat;

import android.content.Intent;
import android.view.View;

import com.tencent.padqq.activity.ChatHistoryActivity;
import com.tencent.padqq.activity.ProfileActivity;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.friendinfo.AllInOne;

/**
 * Opens the profile of a row's sender.
 */
class AvatarClickListener implements View.OnClickListener {
	private final ChatMessageAdapter adapter;
	private final AllInOne allInOne;

	AvatarClickListener(ChatMessageAdapter adapter, AllInOne allInOne, QQMessage message) {
		this.adapter = adapter;
		this.allInOne = allInOne;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context2, ProfileActivity.class);
		intent.putExtra("AllInOne", allInOne);
		// The flag key depends on the host: from_history inside ChatHistoryActivity and from_chat
		// anywhere else, always with the value true.
		intent.putExtra(adapter.context2 instanceof ChatHistoryActivity ? "from_history" : "from_chat", true);
		// The launch goes through the frame manager rather than Context.startActivity, with the
		// target class passed separately.
		GlobalFrameManager.getInstance().startActivityWithRoof(adapter.context2, intent, ProfileActivity.class);
	}
}
