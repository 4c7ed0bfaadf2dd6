/*
 * Lazily created singleton for the account-wide operations; the instance holds no state of its
 * own.
 */
package com.tencent.padqq.activity;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.padqq.app.constants.MsgConstants;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.SessionManager;

/**
 * Account-wide operations on the stored chats.
 */
public class MainDBData {

	private static MainDBData instance;

	/**
	 * synchronized, so threads racing on the first call still share one instance.
	 */
	public static synchronized MainDBData getInstance() {
		if (instance == null) {
			instance = new MainDBData();
		}
		return instance;
	}

	/**
	 * Drops every chat's messages and the recent list of the account; loaded chats are forgotten so
	 * they load again, empty. The account's screens hear of it through the UI message.
	 */
	public void delAllMessageHistory(String account) {
		DBData data = QQAppProxy.QQCore.getDBData(account);
		// With no database for the account, the sessions are still cleared and the UI message is
		// still sent.
		if (data != null) {
			data.clearMessages();
		}
		SessionManager.getInstance().clearSessions();
		// The message is obtained from and sent through the same dispatcher, addressed to this
		// account only.
		GloabalUiMsgDispatcher.getInstance().sendUiMessage(account, GloabalUiMsgDispatcher.getInstance().obtainUiMessage(MsgConstants.MSG_WHAT_SETTING_DELETE_ALL_NOTIFY));
	}
}
