/*
 * Calls commitSignature once for each Done or Enter and always returns true, which consumes the
 * action so the field does not handle it itself.
 */
package com.tencent.padqq.module.home.relationchain;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Done (or Enter) in the signature field sends the new signature.
 */
class SignatureEditorListener implements TextView.OnEditorActionListener {

	private RelationChainCard card;

	SignatureEditorListener(RelationChainCard card) {
		this.card = card;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME actions arrive with a null event; a hardware Enter arrives as a down and then an up,
		// and only the down commits, so one press sends once.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			card.commitSignature();
		}
		return true;
	}
}
