/*
 * Runnable that sets the skin theme's account on whatever thread runs it, then posts the manager
 * setup to the home activity's UI thread.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.skin.SkinTheme;

/**
 * Loads the home's account skin off the UI thread, then makes it the current account and starts
 * its sessions and its system and in-app message notices on the UI thread.
 */
class AccountLoadTask implements Runnable {

	private PadQQHomeActivity home;
	private String account;

	AccountLoadTask(PadQQHomeActivity home, String account) {
		this.home = home;
		this.account = account;
	}

	@Override
	public void run() {
		SkinTheme.getInstance().setAccount(account);
		home.runOnUiThread(new Runnable() {
			public void run() {
				GlobalFrameManager manager = GlobalFrameManager.getInstance();
				// Keeps this order: the account manager gets the account first, then sessions are
				// set up, then the two notification managers, each passed the account.
				manager.getAccountManager().setAccount(account);
				manager.initSessionManager();
				manager.initNotificationManager(home, account);
				manager.initInsideNotifyManager(account);
			}
		});
	}
}
