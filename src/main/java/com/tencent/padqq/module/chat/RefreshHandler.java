/*
 * Only binds to the main looper; plain messages get no handling, so posted runnables are what it
 * runs.
 */
package com.tencent.padqq.module.chat;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the adapter's refreshes on the UI thread.
 */
class RefreshHandler extends Handler {
	RefreshHandler(ChatMessageAdapter adapter) {
		super(Looper.getMainLooper());
	}
}
