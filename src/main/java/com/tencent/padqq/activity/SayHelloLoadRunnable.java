/*
 * Runs on the caller's thread against the shared greeting session, then sends a UI message to the
 * account so that every registered screen hears of it.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.chat.session.Session;

import java.util.ArrayList;

/**
 * Tells the other screens about the greetings with UI message action (obj 9999, arg1 1001); for
 * 33 (read) the greetings are marked read first.
 */
class SayHelloLoadRunnable implements Runnable {
	private final SayHelloListActivity activity;
	private final int action;

	SayHelloLoadRunnable(SayHelloListActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		String uin = String.valueOf(9999L);
		if (action == 33) {
			Session session = SessionManager.getInstance().getOrCreateSession(activity.account, uin, 1001);
			// The session's messages are copied into a new list before marking, so the loop does
			// not walk the session's own collection.
			ArrayList messages = new ArrayList(session.getMessages());
			for (int i = 0; i < messages.size(); i++) {
				((QQMessage) messages.get(i)).markRead();
			}
			// Each message is marked first, then the session as a whole, so both end up read.
			session.markAllRead();
		}
		// The message is sent for every action, not only 33. Only 33 changes any state beforehand.
		Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(action);
		msg.obj = uin;
		msg.arg1 = 1001;
		GloabalUiMsgDispatcher.getInstance().sendUiMessage(activity.account, msg);
	}
}
