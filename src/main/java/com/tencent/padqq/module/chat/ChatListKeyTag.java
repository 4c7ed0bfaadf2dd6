/*
 * Immutable tag set on a row view; uin and msgId can be read within the package, the message only
 * through getMessage.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Tag of a chat row view: the chat uin, the message id and the message it shows.
 */
class ChatListKeyTag {
	final String uin;
	final long msgId;
	private final QQMessage message;

	ChatListKeyTag(String uin, long msgId, QQMessage message) {
		this.uin = uin;
		this.msgId = msgId;
		this.message = message;
	}

	QQMessage getMessage() {
		return message;
	}
}
