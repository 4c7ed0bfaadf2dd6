/*
 * Overrides only load: the entry is looked up in the account's database by the message's friend
 * uin and sender uin, and TroopMemberCallback receives it.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Reads the sender's troop member entry from the database.
 */
class LoadTroopMemberTask extends LoadFaceTask {
	LoadTroopMemberTask(ChatMessageAdapter adapter, QQMessage message, TroopMemberCallback callback) {
		super(adapter, message, callback);
	}

	@Override
	Object load() {
		return QQAppProxy.QQCore.getDBData(adapter.identifier).getTroopMember(message.getFriendUin(), message.getSenderUin());
	}
}
