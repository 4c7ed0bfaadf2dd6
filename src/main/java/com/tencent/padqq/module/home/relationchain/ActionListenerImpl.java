/*
 * Listener for UI request results of one account and dispatch type. Whatever the action id or
 * result code, failures included, it posts MSG_REFRESH_INFO to the card's handler, which rereads
 * the nickname and signature on the handler's thread.
 */
package com.tencent.padqq.module.home.relationchain;

import com.tencent.padqq.app.UIRequestActionListener;

/**
 * Replies to the panel's own requests (the account's profile and account info, the signature it
 * sets): the nickname and signature are read again.
 */
class ActionListenerImpl extends UIRequestActionListener {

	private RelationChainCard card;

	ActionListenerImpl(RelationChainCard card, short dispatchType, String account) {
		super(dispatchType, account);
		this.card = card;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		card.handler.sendEmptyMessage(CardHandler.MSG_REFRESH_INFO);
	}
}
