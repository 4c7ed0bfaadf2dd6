/*
 * Screen that turns off the base class's slide transition, main content and bottom bar by
 * overriding each hook.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.global.GlobalNotifyListener;

/**
 * Log-in entry screen for a verification code the server asks for during a log-in; the base
 * treats it as a log-in screen.
 */
public class VerifyCodeActivity extends PadQQActivityBase {

	@Override
	public boolean usesSlideTransition() {
		return false;
	}

	@Override
	public boolean isMainContentEnabled() {
		return false;
	}

	@Override
	public GlobalNotifyListener createNotifyListener() {
		// Returning null supplies no notify listener for this screen.
		return null;
	}

	@Override
	protected boolean isBottomBarVisible() {
		return false;
	}
}
