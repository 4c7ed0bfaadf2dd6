/*
 * Drops every message once the activity is finishing. Otherwise what 0 and 1 call into the
 * activity and other values are ignored; for 1, obj must be a String.
 */
package com.tencent.padqq.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 shows the first-visit dialog of the troop settings, 1 a toast with the text in obj.
 */
class ToastHandler extends Handler {
	private final GroupSetting activity;

	ToastHandler(GroupSetting activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == 0) {
			activity.showClearHistoryDialog();
		} else if (msg.what == 1) {
			activity.showToast((String) msg.obj);
		}
	}
}
