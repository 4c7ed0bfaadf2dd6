/*
 * A Runnable that writes a message's status into its own account's database, keyed by friend uin,
 * chat type and message id.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Stores a message's current status in the database.
 */
class SaveMessageTask implements Runnable {
	private final QQMessage message;

	SaveMessageTask(ChatMessageAdapter adapter, QQMessage message) {
		this.message = message;
	}

	@Override
	public void run() {
		// The status is read when run() executes, not when the task is built.
		QQAppProxy.QQCore.getDBData(message.getSelfUin()).updateMsgStatus(message.getFriendUin(), message.getChatType(),
			message.getMsgId(), message.getMsgStatus());
	}
}
