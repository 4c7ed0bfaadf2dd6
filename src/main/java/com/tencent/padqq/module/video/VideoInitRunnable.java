/*
 * Runnable that enables drawing of remote frames through the static VideoMiniModeController flag
 * and passes the camera format to the engine, only while the activity has a controller.
 */
package com.tencent.padqq.module.video;

import com.tencent.padqq.frame.VideoMiniModeController;

/**
 * Sets the engine up for the call screen: the camera frame format (which tells the engine the
 * local side is ready) and the drawing of remote frames.
 */
class VideoInitRunnable implements Runnable {
    private final ChatVideoActivity activity;

    VideoInitRunnable(ChatVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoController controller = activity.controller;
        if (controller != null) {
            // The flag is static, so it turns drawing on for the whole process; CloseVideoRunnable
            // turns it off again.
            VideoMiniModeController.draw = true;
            controller.setCameraFormat(VideoChatSettings.getFormat());
        }
    }
}
