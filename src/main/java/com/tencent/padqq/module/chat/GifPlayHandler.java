/*
 * Bound to the main looper, so the animation starts on the UI thread. The message's obj must be an
 * AnimationDrawable, anything else is ignored, and the adapter argument is not kept.
 */
package com.tencent.padqq.module.chat;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Starts a picture row's GIF once the row has been shown for a moment.
 */
class GifPlayHandler extends Handler {
	GifPlayHandler(ChatMessageAdapter adapter) {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof AnimationDrawable) {
			((AnimationDrawable) msg.obj).start();
		}
	}
}
