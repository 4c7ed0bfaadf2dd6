/*
 * Global listener that forwards the notified account to viewController.onAccountChanged as it is.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.global.GlobalNotifyListener;

/**
 * Passes a change of the current account on to the home's cards.
 */
class HomeNotifyListener implements GlobalNotifyListener {

	private PadQQHomeActivity home;

	HomeNotifyListener(PadQQHomeActivity home) {
		this.home = home;
	}

	@Override
	public void onNotify(String account) {
		home.viewController.onAccountChanged(account);
	}
}
