/*
 * Handler whose messages all trigger refreshPortraits, whatever their what or content; it runs on
 * the thread whose looper was current when it was built.
 */
package com.tencent.padqq.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Any message draws the photo wall again from the server's list.
 */
class UploadHandler extends Handler {
	private final ProfileActivity activity;

	UploadHandler(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshPortraits();
	}
}
