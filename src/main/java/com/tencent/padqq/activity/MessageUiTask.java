/*
 * A Runnable that fills the activity's bottom bar with one message's sender and shown text and
 * slides the bar into view. It touches views, so it must run on the UI thread.
 */
package com.tencent.padqq.activity;

import android.view.View;

import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.home.cache.PersonCacheManager;

/**
 * Shows a new message in the screen's bottom bar: sender and text, sliding up.
 */
public class MessageUiTask implements Runnable {

	private PadQQActivityBase activity;
	private QQMessage message;

	public MessageUiTask(PadQQActivityBase activity, QQMessage message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		String name = message.getNickName();
		// Without a nick in the message, the name is resolved from the person cache.
		if (name == null || name.length() == 0) {
			// the conversation's name, as the recent list shows it
			name = PersonCacheManager.getInstance(message.getSelfUin()).resolveName(message.getFriendUin(), message.getChatType(), null);
		}
		// If neither the nick nor the resolved name is usable, the friend's uin is shown instead.
		activity.firstText.setText(name != null && name.length() > 0 ? name : message.getFriendUin());
		activity.secondText.setText(message.getShownMsg());
		// The bar keeps the message it shows as its tag.
		activity.bottomBar.setTag(message);
		activity.bottomBar.setVisibility(View.VISIBLE);
		// The height is read after the bar is made visible and is used as the slide distance.
		float height = activity.bottomBar.getHeight();
		activity.playSlideAnimation(activity.bottomBar, 0, 0, height, 0, 0, 1);
	}
}
