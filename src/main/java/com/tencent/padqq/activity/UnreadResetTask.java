/*
 * Runnable that cancels every notification this application has posted in the status bar, using
 * the home activity as its context.
 */
package com.tencent.padqq.activity;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Once the home is open its lists show what is unread, so the pending new-message notices in the
 * system bar are taken away.
 */
class UnreadResetTask implements Runnable {

	private PadQQHomeActivity home;

	UnreadResetTask(PadQQHomeActivity home) {
		this.home = home;
	}

	@Override
	public void run() {
		((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
