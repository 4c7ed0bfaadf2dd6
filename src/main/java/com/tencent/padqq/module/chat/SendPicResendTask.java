/*
 * Picks the transfer direction from the message: a roaming message gives transfer(false), a
 * download, and any other gives transfer(true), an upload.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Uploads a sent picture again, or downloads it when the message came from roaming history.
 */
class SendPicResendTask extends TransFileRunnable {
	SendPicResendTask(ChatMessageAdapter adapter, int chatType, QQMessage message, String path, long id) {
		super(adapter, message);
	}

	@Override
	public void run() {
		transfer(!message.isRoaming());
	}
}
