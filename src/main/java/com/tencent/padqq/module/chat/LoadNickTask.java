/*
 * Overrides only load and returns the resolved name, which NickCallback expects as a String; the
 * sender uin is passed with the type 1004 and a null third argument.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.home.cache.PersonCacheManager;

/**
 * Looks up the name of a discussion member.
 */
class LoadNickTask extends LoadFaceTask {
	LoadNickTask(ChatMessageAdapter adapter, QQMessage message, NickCallback callback) {
		super(adapter, message, callback);
	}

	@Override
	Object load() {
		return PersonCacheManager.getInstance(adapter.identifier).resolveName(message.getSenderUin(), 1004, null);
	}
}
