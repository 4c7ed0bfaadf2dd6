/*
 * Looks up the current controller through the activity's appProxy and tears down drawing and
 * resources only if this activity is still the screen the controller drives.
 */
package com.tencent.padqq.module.video;

import com.tencent.padqq.frame.VideoMiniModeController;

/**
 * After the call screen has finished: no more remote frames are drawn and the controller lets go
 * of the screen unless another one has taken its place.
 */
class CloseVideoRunnable implements Runnable {
    private final ChatVideoActivity activity;

    CloseVideoRunnable(ChatVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoController controller = activity.appProxy.getVideoController();
        // The identity check matters: a newer call screen may already have become the controller's
        // videoInterface, and its drawing and resources must then stay untouched.
        if (controller != null && controller.videoInterface == activity) {
            VideoMiniModeController.draw = false;
            controller.releaseResources();
        }
    }
}
