package com.tencent.padqq.frame.adapter;

import android.os.Message;

/**
 * Runs one expandable-adapter command off the UI thread: handleUiMessage loads the data into the
 * message, which then goes to the adapter's handler. A high-priority result jumps the queue.
 */
class ExpandableAdapterTask implements Runnable {

	private QQBaseExpandableListAdapter adapter;
	private int command;
	private Object data;
	private int priority;

	ExpandableAdapterTask(QQBaseExpandableListAdapter adapter, int command, Object data,
			int priority) {
		this.adapter = adapter;
		this.command = command;
		this.data = data;
		this.priority = priority;
	}

	@Override
	public void run() {
		Message msg = adapter.handler.obtainMessage(command, data);
		adapter.handleUiMessage(msg);
		if (priority == QQBaseExpandableListAdapter.PRIORITY_HIGHT) {
			adapter.handler.sendMessageAtFrontOfQueue(msg);
		} else {
			adapter.handler.sendMessage(msg);
		}
	}
}
