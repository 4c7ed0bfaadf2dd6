/*
 * Registered with only a dispatch type, not an account; any reply with CODE_SUCCESS triggers the
 * same full reload as the other recent listeners, and failures change nothing.
 */
package com.tencent.padqq.module.home.recentchat;

import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Listener the recent card hands to its own requests (signatures of its rows); a successful reply
 * reloads the rows.
 */
class RecentRequestActionListener extends UIRequestActionListener {

	private RecentChatCard card;

	RecentRequestActionListener(RecentChatCard card, short dispatchType) {
		super(dispatchType);
		this.card = card;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		if (resultCode == FromServiceMsg.CODE_SUCCESS) {
			card.updateItemTag(1, null);
		}
	}
}
