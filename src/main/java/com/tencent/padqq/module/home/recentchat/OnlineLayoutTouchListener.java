/*
 * Opens the chooser only when the finger lifts.
 */
package com.tencent.padqq.module.home.recentchat;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the title's status area opens the status chooser.
 */
class OnlineLayoutTouchListener implements View.OnTouchListener {

	private RecentChatCard card;

	OnlineLayoutTouchListener(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			card.showStatusLayout();
		}
		// Returning true for every event, ACTION_DOWN included, is what keeps later events such as
		// ACTION_UP coming to this listener.
		return true;
	}
}
