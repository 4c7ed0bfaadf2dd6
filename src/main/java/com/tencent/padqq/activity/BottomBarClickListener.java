/*
 * Opens the chat window for the message stored as the clicked view's tag, passing own uin, friend
 * uin and troop type as extras, after hiding the bottom bar.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.view.View;

import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * A tap on the bottom bar opens the conversation of the message it shows.
 */
public class BottomBarClickListener implements View.OnClickListener {

	private PadQQActivityBase activity;

	public BottomBarClickListener(PadQQActivityBase activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		QQMessage message = (QQMessage) v.getTag();
		// A view without a tagged message does nothing, and the bar stays shown.
		if (message == null) {
			return;
		}
		activity.hideBottomBar();
		Intent intent = new Intent();
		intent.putExtra("account", message.getSelfUin());
		intent.putExtra("chatuin", message.getFriendUin());
		intent.putExtra("chattype", message.getTroopType());
		GlobalFrameManager.getInstance().startActivityWithRoof(activity, intent, ChatWindowActivity.class);
	}
}
