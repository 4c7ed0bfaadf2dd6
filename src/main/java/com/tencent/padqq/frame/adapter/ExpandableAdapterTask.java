/*
 * Runnable that wraps a command and its data in a message from the expandable adapter's handler
 * and queues it there.
 */
package com.tencent.padqq.frame.adapter;

import android.os.Message;

/**
 * Hands one expandable-adapter command to the adapter's handler, on the UI thread, where the
 * adapter (not thread-safe) loads its data. A high-priority command jumps the queue.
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
		// obtainMessage takes a pooled message, with the command as what and the data as obj.
		Message msg = adapter.handler.obtainMessage(command, data);
		// Only PRIORITY_HIGHT goes ahead of messages already queued; any other priority keeps
		// posting order.
		if (priority == QQBaseExpandableListAdapter.PRIORITY_HIGHT) {
			adapter.handler.sendMessageAtFrontOfQueue(msg);
		} else {
			adapter.handler.sendMessage(msg);
		}
	}
}
