/*
 * Holds the guide's two arrow AnimationDrawables and stops both when the popup is dismissed, so
 * their frame loops do not keep running once the guide is gone.
 */
package com.tencent.padqq.module.home.relationchain;

import android.graphics.drawable.AnimationDrawable;
import android.widget.PopupWindow;

/**
 * Stops the guide's two arrow animations when it closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

	private AnimationDrawable left;
	private AnimationDrawable right;

	PopupDismissListener(RelationChainCard card, AnimationDrawable left, AnimationDrawable right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public void onDismiss() {
		left.stop();
		right.stop();
	}
}
