/*
 * Runs on the UI thread after LoadFaceTask has stored the loaded value in result.
 */
package com.tencent.padqq.module.chat;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Puts a loaded avatar into its row, unless the row now shows another sender.
 */
class FaceCallback implements Runnable {
	final ImageView faceView;
	final TextView nameView;
	final QQMessage message;
	/**
	 * Written by the loading task before it posts this callback; null means nothing was loaded.
	 */
	Object result;

	FaceCallback(ChatMessageAdapter adapter, ImageView faceView, TextView nameView, QQMessage message) {
		this.faceView = faceView;
		this.nameView = nameView;
		this.message = message;
	}

	final boolean isCurrent() {
		// Row views are reused for other messages, so the face view's tag is compared with this
		// message's sender. A null sender uin is never current, and a stale result is dropped.
		return message.getSenderUin() != null && message.getSenderUin().equals(faceView.getTag());
	}

	@Override
	public void run() {
		if (result != null && isCurrent()) {
			faceView.setImageBitmap((Bitmap) result);
		}
	}
}
