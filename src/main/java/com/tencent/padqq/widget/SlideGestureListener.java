/*
 * distanceX is the previous x minus the current x, so it is negated here: a finger moving 12 px
 * right gives -12, and moveContent(12) is called. Returning true consumes the scroll.
 */
package com.tencent.padqq.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Moves a SlideBlock's content with the finger. Flings are left to the block, which settles on
 * release.
 */
class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {

	private SlideBlock block;

	SlideGestureListener(SlideBlock block) {
		this.block = block;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		block.moveContent((int) -distanceX);
		return true;
	}
}
