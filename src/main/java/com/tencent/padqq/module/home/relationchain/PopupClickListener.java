/*
 * Click listener on the skin guide; any tap calls dismiss on the card's popupWindow.
 */
package com.tencent.padqq.module.home.relationchain;

import android.view.View;

/**
 * Tapping the skin guide closes it.
 */
class PopupClickListener implements View.OnClickListener {

	private RelationChainCard card;

	PopupClickListener(RelationChainCard card, boolean arrow) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		card.popupWindow.dismiss();
	}
}
