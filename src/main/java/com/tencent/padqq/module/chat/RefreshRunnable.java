/*
 * Reads the session and extraData from the adapter when it runs, not when it is made; with no
 * session attached it does nothing.
 */
package com.tencent.padqq.module.chat;

/**
 * Copies the attached session's rows into the adapter again after the session changed.
 */
class RefreshRunnable implements Runnable {
	private final ChatMessageAdapter adapter;

	RefreshRunnable(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		if (adapter.session != null) {
			adapter.setItems(adapter.session.getMessageItems(), adapter.extraData);
		}
	}
}
