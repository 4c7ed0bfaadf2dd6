package com.tencent.padqq.frame.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * Receives task results on the thread that made the adapter: the adapter applies them in
 * handleWorkMessage, then its callback, if set, is told.
 */
class BaseAdapterHandler extends Handler {

	private QQBaseAdapter adapter;

	BaseAdapterHandler(QQBaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.handleWorkMessage(msg);
		if (adapter.callback != null) {
			adapter.callback.onCallBack(msg);
		}
	}
}
