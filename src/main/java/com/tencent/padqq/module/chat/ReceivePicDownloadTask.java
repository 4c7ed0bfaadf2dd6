/*
 * Only the adapter and the message reach the base; the other constructor arguments are not kept,
 * and run transfers with false.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Downloads a received picture.
 */
class ReceivePicDownloadTask extends TransFileRunnable {
	ReceivePicDownloadTask(ChatMessageAdapter adapter, int chatType, QQMessage message, String revUin, String senderUin, String name, long id) {
		super(adapter, message);
	}

	@Override
	public void run() {
		transfer(false);
	}
}
