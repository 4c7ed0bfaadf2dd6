/*
 * Applies a call state to the activity's views on the UI thread; states other than 0 and 3 change
 * nothing.
 */
package com.tencent.padqq.module.video;

import android.view.View;

/**
 * Shows a call state on the screen: 0 connected (waiting panel gone, local video small, tool bar
 * shown), 3 accepted (waiting icon turning).
 */
class VideoStateRunnable implements Runnable {
    private final ChatVideoActivity activity;
    private final int state;

    VideoStateRunnable(ChatVideoActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {
        ChatVideoActivity a = activity;
        // A screen whose views are not set up yet ignores the state.
        if (a.calleeGroup == null) {
            return;
        }
        if (state == 0) {
            if (a.loadingAnimation != null) {
                a.loadingAnimation.stop();
            }
            a.calleeGroup.setVisibility(View.GONE);
            a.panelGroup.setVisibility(View.VISIBLE);
            a.toolbarGroup.setVisibility(View.VISIBLE);
            // Called after the visibility changes, so the layout is worked out with the callee
            // panel already gone.
            a.adjustLayout();
        } else if (state == 3 && a.loadingAnimation != null) {
            // State 3 only restarts the animation and leaves the panels as they are.
            a.loadingAnimation.start();
        }
    }
}
