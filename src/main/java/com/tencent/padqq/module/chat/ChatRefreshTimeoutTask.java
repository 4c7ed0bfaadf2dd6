/*
 * Gives up by hiding the header; whoever schedules this task decides the delay.
 */
package com.tencent.padqq.module.chat;

/**
 * Gives up a refresh that got no answer in time: hides the header again.
 */
class ChatRefreshTimeoutTask implements Runnable {
	private final ChatMsgListView listView;

	ChatRefreshTimeoutTask(ChatMsgListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.hideHeader();
	}
}
