/*
 * Idle handler that reloads the notice adapter from the session and updates the clear button once,
 * then removes itself by returning false.
 */
package com.tencent.padqq.activity;

import android.os.MessageQueue;

/**
 * Once the screen is back and the queue idle, notices that came meanwhile are shown.
 */
class AddFriendSysMsgIdleHandler implements MessageQueue.IdleHandler {
	private final AddFriendSysMsgActivity activity;

	AddFriendSysMsgIdleHandler(AddFriendSysMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean queueIdle() {
		activity.adapter.setMessages(activity.session.getMessageItems(), false);
		activity.updateClearButton();
		return false;
	}
}
