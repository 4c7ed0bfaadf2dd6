package com.tencent.padqq.module.chat;

/**
 * Told of each touch-down reaching the list, before its children handle it.
 */
public interface ChatMsgListView$onTouchObserver {
	void onTouchDown();
}
