/*
 * Uses the same direction rule as the picture task: a roaming message gives transfer(false), and
 * any other message gives transfer(true).
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Uploads a sent voice clip again, or downloads it when the message came from roaming history.
 */
class SendPttResendTask extends TransFileRunnable {
	SendPttResendTask(ChatMessageAdapter adapter, int chatType, QQMessage message, String revUin, String senderUin, String selfUin, String path, long id) {
		super(adapter, message);
	}

	@Override
	public void run() {
		transfer(!message.isRoaming());
	}
}
