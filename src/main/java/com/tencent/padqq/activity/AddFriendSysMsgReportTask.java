/*
 * Runnable like the chat window's report task, but for the notice screen. Unlike that task, the
 * read action here marks only the in-memory messages and session, not the stored table.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.module.chat.session.QQMessage;

import java.util.ArrayList;

/**
 * Tells the other screens about the notices with UI message action (obj the peer, arg1 the chat
 * type); for 33 (read) the notices are marked read first.
 */
class AddFriendSysMsgReportTask implements Runnable {
	private final AddFriendSysMsgActivity activity;
	private final int action;

	AddFriendSysMsgReportTask(AddFriendSysMsgActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		if (action == 33) {
			// Marks each message through a copy of the list, then marks the session as a whole.
			ArrayList messages = new ArrayList(activity.session.getMessages());
			for (int i = 0; i < messages.size(); i++) {
				((QQMessage) messages.get(i)).markRead();
			}
			activity.session.markAllRead();
		}
		// The message goes to the account's screens through the global dispatcher, whatever the
		// action.
		Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(action);
		msg.obj = activity.peerUin;
		msg.arg1 = activity.sessionType;
		GloabalUiMsgDispatcher.getInstance().sendUiMessage(activity.account, msg);
	}
}
