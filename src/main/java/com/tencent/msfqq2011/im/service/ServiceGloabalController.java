/*
 * Every hook is empty, so a subclass overrides only the events it handles. The final notify
 * methods set the order of the hooks; onAccountChanged and onUinChanged are not called by them.
 */
package com.tencent.msfqq2011.im.service;

/**
 * Base of the four services: account events reach each service through these hooks.
 */
public abstract class ServiceGloabalController {

	protected void onStart(String uin) {
	}

	protected void onLogin(String uin) {
	}

	protected void onLogout(String uin) {
	}

	protected void onAccountAdded(String uin) {
	}

	protected void onAccountRemoved(String uin) {
	}

	protected void onAccountChanged(String uin) {
	}

	protected void onUinChanged(String uin) {
	}

	/**
	 * An account has logged in: the service starts for it, then takes its login and the new account.
	 */
	public final void notifyLogin(String uin) {
		onStart(uin);
		onLogin(uin);
		onAccountAdded(uin);
	}

	public final void notifyLogout(String uin) {
		onLogout(uin);
		onAccountRemoved(uin);
	}
}
