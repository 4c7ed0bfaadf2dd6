/*
 * Built with Handler's default constructor, so messages run on the looper of the thread that
 * created it. Any what other than REFRESH_CMD is ignored.
 */
package com.tencent.padqq.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of an AlwaysRedrawTextView: each REFRESH_CMD asks the view for its next, throttled
 * redraw.
 */
class PhotoProgressObserver extends Handler {

	private AlwaysRedrawTextView view;

	PhotoProgressObserver(AlwaysRedrawTextView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == AlwaysRedrawTextView.REFRESH_CMD) {
			view.invalidateThrottled();
		}
	}
}
