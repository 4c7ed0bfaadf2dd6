/*
 * Only the adapter and the message reach the base; the remaining constructor arguments are not
 * kept, and run transfers with false.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Downloads a received voice clip.
 */
class ReceivePttDownloadTask extends TransFileRunnable {
	ReceivePttDownloadTask(ChatMessageAdapter adapter, int chatType, QQMessage message, String revUin, String name, long id) {
		super(adapter, message);
	}

	@Override
	public void run() {
		transfer(false);
	}
}
