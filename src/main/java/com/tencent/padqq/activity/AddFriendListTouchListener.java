/*
 * Touch listener that hides the soft keyboard for the touched view's window and returns false, so
 * the list still receives the touch and can scroll.
 */
package com.tencent.padqq.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the results puts the keyboard away.
 */
class AddFriendListTouchListener implements View.OnTouchListener {
	private final AddFriendActivity activity;

	AddFriendListTouchListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	}
}
