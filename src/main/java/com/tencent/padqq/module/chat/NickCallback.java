/*
 * Runs on the UI thread with a String result.
 */
package com.tencent.padqq.module.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Keeps a loaded discussion member name and shows it in its row.
 */
class NickCallback extends FaceCallback {
	private final ChatMessageAdapter adapter;

	NickCallback(ChatMessageAdapter adapter, ImageView faceView, TextView nameView, QQMessage message) {
		super(adapter, faceView, nameView, message);
		this.adapter = adapter;
	}

	@Override
	public void run() {
		if (result == null) {
			return;
		}
		// Cached in the adapter even when the row now shows someone else, so later rows from this
		// sender can use it; a null result caches nothing.
		adapter.putFriendNick(message.getSenderUin(), (String) result);
		if (isCurrent()) {
			nameView.setText((String) result);
		}
	}
}
