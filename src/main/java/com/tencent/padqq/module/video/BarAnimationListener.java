/*
 * Finishes the tool bar slide started by ChatVideoActivity, reading and writing the activity's
 * flags and views directly.
 */
package com.tencent.padqq.module.video;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the tool bar slide: a hidden bar goes away and taps on the video count again.
 */
class BarAnimationListener implements Animation.AnimationListener {
    private final ChatVideoActivity activity;

    BarAnimationListener(ChatVideoActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // The bar is removed only when the panel is hidden; otherwise it stays where the slide
        // left it.
        if (!activity.isPanelVisible) {
            activity.toolbarGroup.clearAnimation();
            activity.toolbarGroup.setVisibility(View.GONE);
        }
        activity.surfaceContainer.setClickable(true);
        // Set to true whichever way the bar slid.
        activity.isBarVisible = true;
    }
}
