/*
 * Handler on the creating thread's looper that passes each message to the expandable adapter's two
 * message methods in order, then to the optional callback.
 */
package com.tencent.padqq.frame.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * Runs task commands on the thread that made the adapter: the adapter loads its data in
 * handleUiMessage and applies it in handleWorkMessage, then its callback, if set, is told.
 */
class ExpandableAdapterHandler extends Handler {

	private QQBaseExpandableListAdapter adapter;

	ExpandableAdapterHandler(QQBaseExpandableListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.handleUiMessage(msg);
		adapter.handleWorkMessage(msg);
		// The callback is read when the message is handled, so it may be set after the task was
		// queued.
		if (adapter.callback != null) {
			adapter.callback.onCallBack(msg);
		}
	}
}
