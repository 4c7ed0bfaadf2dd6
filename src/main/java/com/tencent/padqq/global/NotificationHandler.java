/*
 * Reads the manager's vibrator field on the looper this handler was created on; any other message
 * is ignored, and so is 1101 when no vibrator is set.
 */
package com.tencent.padqq.global;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the notification vibration when its stop message (1101) comes.
 */
public class NotificationHandler extends Handler {

	private QQNotificationManager manager;

	public NotificationHandler(QQNotificationManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1101 && manager.vibrator != null) {
			manager.vibrator.cancel();
		}
	}
}
