/*
 * Reloads on any reply whose command starts with one of three prefixes, for example a
 * "MessageSvc." command.
 */
package com.tencent.padqq.module.home.recentchat;

import com.tencent.padqq.app.UIRequestActionListener;

/**
 * Service replies of the account: messages, contact lists and discussions can change what the
 * recent rows show, so the list is reloaded after each of them.
 */
class RecentGlobalActionListener extends UIRequestActionListener {

	private RecentChatCard card;

	RecentGlobalActionListener(RecentChatCard card, short dispatchType, String uin) {
		super(dispatchType, uin);
		this.card = card;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		// A null command is skipped, and the result code is not checked, so failed replies reload
		// too.
		if (serviceCmd != null && (serviceCmd.startsWith("MessageSvc.")
				|| serviceCmd.startsWith("friendlist.")
				|| serviceCmd.startsWith("QQServiceDiscussSvc."))) {
			// The same full reload call the other recent listeners make.
			card.updateItemTag(1, null);
		}
	}
}
