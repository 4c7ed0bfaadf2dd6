package com.tencent.padqq.frame.adapter;

import android.os.Message;

/**
 * Runs one adapter command off the UI thread: the adapter's handleUiMessage loads the data into
 * the message, which then goes to the adapter's handler. A high-priority result jumps the queue.
 */
class BaseAdapterTask implements Runnable {

	private QQBaseAdapter adapter;
	private int command;
	private Object data;
	private int priority;

	BaseAdapterTask(QQBaseAdapter adapter, int command, Object data, int priority) {
		this.adapter = adapter;
		this.command = command;
		this.data = data;
		this.priority = priority;
	}

	@Override
	public void run() {
		Message msg = adapter.handler.obtainMessage(command, data);
		adapter.handleUiMessage(msg);
		if (priority == QQBaseAdapter.PRIORITY_HIGH) {
			adapter.handler.sendMessageAtFrontOfQueue(msg);
		} else {
			adapter.handler.sendMessage(msg);
		}
	}
}
