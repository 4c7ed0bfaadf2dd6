package com.tencent.padqq.activity;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.SessionManager;

/**
 * Account-wide operations on the stored chats.
 */
public class MainDBData {

	private static MainDBData instance;

	public static synchronized MainDBData getInstance() {
		if (instance == null) {
			instance = new MainDBData();
		}
		return instance;
	}

	/**
	 * Drops every chat's messages and the recent list of the account; loaded chats are forgotten so
	 * they load again, empty.
	 */
	public void delAllMessageHistory(String account) {
		DBData data = QQAppProxy.QQCore.getDBData(account);
		if (data != null) {
			data.clearMessages();
		}
		SessionManager.getInstance().clearSessions();
	}
}
