/*
 * Runs once on a timer thread and hops to the UI handler, where it folds the tool bar away through
 * the activity's own toggle animation if the panel and bar are both still up.
 */
package com.tencent.padqq.module.video;

import java.util.TimerTask;

/**
 * Hides the shown tool bar after a while without taps, on the main thread.
 */
class BarsTimerTask extends TimerTask {
    private final ChatVideoActivity activity;

    BarsTimerTask(ChatVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The check runs in the posted Runnable, not on the timer thread, so the flags are read on
        // the UI thread at the moment of hiding and a bar already hidden meanwhile is left alone.
        activity.uiHandler.post(new Runnable() {
            public void run() {
                if (activity.isPanelVisible && activity.isBarVisible) {
                    activity.toggleBarAnimation();
                }
            }
        });
    }
}
