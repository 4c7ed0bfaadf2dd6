/*
 * Only the end of the animation triggers a report. selectedIndex is read at that moment, so any
 * value changed during the animation is what the listener hears. A null listener is skipped.
 */
package com.tencent.padqq.widget;

import android.view.animation.Animation;

/**
 * Reports the selected item of a SlideSelectWidget once its thumb has arrived there.
 */
class ThumbAnimationListener implements Animation.AnimationListener {

	private SlideSelectWidget widget;

	ThumbAnimationListener(SlideSelectWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (widget.listener != null) {
			widget.listener.onItemSelected(widget.selectedIndex);
		}
	}
}
