/*
 * Runs once the call screen's controller and preview exist: it records the start time, starts the
 * local preview and may send the call request. The loading animation then starts, whether or not a
 * request went out.
 */
package com.tencent.padqq.module.video;

import android.view.View;

/**
 * Starts the call screen: the local preview, and for a call opened from the chat window the
 * request when it is not out yet (the chat window normally sends it) with the waiting panel.
 */
class StartVideoRunnable implements Runnable {
    private final ChatVideoActivity activity;

    StartVideoRunnable(ChatVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ChatVideoActivity a = activity;
        // Without a controller or preview surface nothing happens, not even the start time.
        if (a.controller == null || a.preview == null) {
            return;
        }
        a.lastStartTime = System.currentTimeMillis();
        a.startPreview();
        // The request is sent only while the callee panel is shown and the first of the
        // controller's call states is not 1.
        if (a.calleeGroup.getVisibility() == View.VISIBLE && a.controller.getCallStates()[0] != 1) {
            a.connectVideo();
        }
        if (a.loadingAnimation != null) {
            a.loadingAnimation.start();
        }
    }
}
