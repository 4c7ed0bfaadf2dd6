/*
 * Holds the main process's start-up log-in state. start reads the last account and its automatic
 * log-in flag from the HD_CONFIG preferences. Then onLoginEntry or onAccountMissing decides the
 * first step, and setLoginAccount hands the account to the core, the account manager and the video
 * controller. The listener registered in start routes every log-in reply to onLoginReply, which
 * acts only while AccountSettingActivity is running.
 */
package com.tencent.padqq.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.padqq.activity.AccountSettingActivity;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Decides where the program goes at its start and after a log-in: a saved account with automatic
 * log-in is logged in by itself, a typed log-in that succeeds goes on to home, one that fails is
 * reported on the log-in screen.
 */
public class QQAutomaticRun {

	private QQAppProxy app;

	/**
	 * The saved account that logs in by itself, null when the user logs in at the log-in screen.
	 */
	private String autoAccount;

	private String loginAccount;

	/**
	 * Set by onLoginEntry, onAccountMissing or setLoginAccount, and never cleared in this class.
	 */
	private boolean handled = false;

	/**
	 * Dispatch type 1 hears every reply regardless of account; anything other than the log-in
	 * command is ignored.
	 */
	private UIRequestActionListener loginListener = new UIRequestActionListener((short) 1) {

		@Override
		public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
			if (BaseConstants.CMD_LOGIN.equals(serviceCmd)) {
				onLoginReply((FromServiceMsg) data);
			}
		}
	};

	public QQAutomaticRun(QQAppProxy app) {
		this.app = app;
	}

	/**
	 * Picks the last account when it was saved with automatic log-in, unless the user left the
	 * program at the log-in screen last time.
	 */
	public void start() {
		// Registered before the preferences are read, so a log-in reply arriving at any later
		// point reaches onLoginReply.
		GloabalUiMsgDispatcher.getInstance().registerListener(loginListener);
		SharedPreferences config = app.getApplication().getSharedPreferences("HD_CONFIG", Context.MODE_PRIVATE);
		// The automatic flag is stored per account under _ID_ plus the uin; for uin 12345 the key
		// is _ID_12345.
		String uin = config.getString("currentAccount", null);
		// The exit-at-login flag works once: it is cleared here, and while it was set no automatic
		// account is chosen even if one is saved.
		if (config.getBoolean("exitAtLogin", false)) {
			config.edit().putBoolean("exitAtLogin", false).commit();
		} else if (uin != null && config.getBoolean("_ID_" + uin, false)) {
			autoAccount = uin;
		}
	}

	public boolean isHandled() {
		return handled;
	}

	/**
	 * The account logged in in this process, null before any log-in.
	 */
	public String getLoginAccount() {
		return loginAccount;
	}

	/**
	 * A log-in screen opens first: the saved automatic account is logged in, so the screen can go
	 * home with it; without one the user logs in there.
	 */
	public void onLoginEntry() {
		handled = true;
		// Without an automatic account, loginAccount stays null and the log-in screen waits for
		// the user.
		if (autoAccount != null) {
			setLoginAccount(autoAccount);
		}
	}

	/**
	 * Another screen opens first and its account is not logged in: the saved automatic account is
	 * logged in, or else the log-in screen opens.
	 */
	public void onAccountMissing() {
		handled = true;
		if (autoAccount != null) {
			setLoginAccount(autoAccount);
		} else {
			// Started from the application context, since no activity is passed to this method.
			Intent intent = new Intent(app.getApplication(), AccountSettingActivity.class);
			GlobalFrameManager.getInstance().startActivityWithFlags(app.getApplication(), intent);
		}
	}

	/**
	 * uin is logged in (typed password, saved password or automatic log-in): the core and the video
	 * calls take it on.
	 */
	public void setLoginAccount(String uin) {
		handled = true;
		loginAccount = uin;
		// The core registers the account before logging it in; the account manager and video
		// controller then get the same uin.
		QQAppProxy.QQCore.registerAccount(uin);
		QQAppProxy.QQCore.loginAccount(uin);
		GlobalFrameManager.getInstance().getAccountManager().setAccount(uin);
		app.getVideoController().setAccount(uin);
	}

	public void onAccountSwitched(String uin) {
		// Only a uin equal to the logged-in account clears it; null or any other account leaves
		// loginAccount unchanged.
		if (uin != null && uin.equals(loginAccount)) {
			loginAccount = null;
		}
	}

	/**
	 * The reply to a typed log-in: success saves the screen's options and goes home, failure is
	 * shown on the screen.
	 */
	final void onLoginReply(FromServiceMsg msg) {
		// the log-in screen, also when another screen (an upgrade offer) came in front of it meanwhile
		Activity activity = GlobalFrameManager.getInstance().getRunningActivity(AccountSettingActivity.class);
		// With no log-in screen running, the reply is dropped whether it succeeded or not.
		if (activity == null) {
			return;
		}
		// The uin saved is the one the reply carries, not autoAccount or loginAccount.
		if (msg.getResultCode() == FromServiceMsg.CODE_SUCCESS) {
			((AccountSettingActivity) activity).saveAccount(msg.getUin());
		} else {
			((AccountSettingActivity) activity).onLoginFailed();
		}
	}
}
