/*
 * Shows the skin guide through showPopup(false) on a long press, and returns true so the press is
 * consumed and no click follows.
 */
package com.tencent.padqq.module.home.relationchain;

import android.view.View;

/**
 * A long press on the skin button shows the skin guide again.
 */
class SkinButtonLongClickListener implements View.OnLongClickListener {

	private RelationChainCard card;

	SkinButtonLongClickListener(RelationChainCard card) {
		this.card = card;
	}

	@Override
	public boolean onLongClick(View v) {
		card.showPopup(false);
		return true;
	}
}
