/*
 * Only onAnimationEnd acts: the bar becomes GONE and its tag is cleared together, so a bar hidden
 * here carries no tag. The other two callbacks are empty.
 */
package com.tencent.padqq.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bottom bar once it has slid away.
 */
public class SlideAnimationListener implements Animation.AnimationListener {

	private PadQQActivityBase activity;

	public SlideAnimationListener(PadQQActivityBase activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		activity.bottomBar.setVisibility(View.GONE);
		activity.bottomBar.setTag(null);
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
