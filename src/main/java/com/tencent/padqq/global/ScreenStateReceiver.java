/*
 * Routes five broadcast actions by comparing them with QQNotificationManager's constants. It calls
 * equals on the constant, so a null or unknown action matches nothing and is ignored. Screen off
 * and on only flip manager.muted; the other three actions go to the manager, and the show action
 * also receives the full Intent.
 */
package com.tencent.padqq.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Mutes in-app alerts while the screen is off and handles the notification broadcasts.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

	private QQNotificationManager manager;

	public ScreenStateReceiver(QQNotificationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (QQNotificationManager.ACTION_SCREEN_OFF.equals(action)) {
			manager.muted = true;
		} else if (QQNotificationManager.ACTION_SCREEN_ON.equals(action)) {
			manager.muted = false;
		} else if (QQNotificationManager.ACTION_NOTIFICATION_CLEAR.equals(action)) {
			manager.clearAll();
		} else if (QQNotificationManager.ACTION_BACK_NOTIFICATION_SHOW.equals(action)) {
			manager.handleBroadcast(intent);
		} else if (QQNotificationManager.ACTION_BACK_NOTIFICATION_CANCEL.equals(action)) {
			manager.cancelRunningNotification();
		}
	}
}
