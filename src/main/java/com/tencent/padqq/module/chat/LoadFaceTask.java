/*
 * Base of the three row loaders. run calls load on the worker thread, stores the value in the
 * callback and posts the callback through the adapter's UI handler. Subclasses change only load,
 * and the callback type decides how the value is used.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.utils.FaceCache;

/**
 * Loads the sender's avatar off the UI thread and hands it to the callback there.
 */
class LoadFaceTask implements Runnable {
	final ChatMessageAdapter adapter;
	final QQMessage message;
	final FaceCallback callback;

	LoadFaceTask(ChatMessageAdapter adapter, QQMessage message, FaceCallback callback) {
		this.adapter = adapter;
		this.message = message;
		this.callback = callback;
	}

	Object load() {
		return FaceCache.getInstance(adapter.identifier).getFriendHead(message.getSelfUin(), 0, message.getSenderUin(), message.getSenderUin(), 0);
	}

	@Override
	public void run() {
		// Stored before the post so that the callback sees the value when it runs.
		callback.result = load();
		adapter.uiHandler.post(callback);
	}
}
