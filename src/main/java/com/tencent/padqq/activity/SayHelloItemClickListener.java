/*
 * Turns a tapped greeting into a chat intent and opens ChatWindowActivity as a roof over the list.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * A row opens the chat with the person who greeted.
 */
class SayHelloItemClickListener implements AdapterView.OnItemClickListener {
	private final SayHelloListActivity activity;

	SayHelloItemClickListener(SayHelloListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The message is read back from the adapter, so the position matches the row that is
		// displayed.
		QQMessage message = (QQMessage) activity.adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("account", activity.account);
		// The peer is the message's to-uin and its invite text becomes the title. Chat type 1001
		// is the same type the list is loaded with.
		intent.putExtra("chatuin", message.getToUin());
		intent.putExtra("chattype", 1001);
		intent.putExtra("chattitle", message.getInviteText());
		GlobalFrameManager.getInstance().startActivityWithRoof(activity, intent, ChatWindowActivity.class);
	}
}
