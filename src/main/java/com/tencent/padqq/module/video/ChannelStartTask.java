/*
 * A Runnable that only calls resumeCamera on its controller, on whichever thread or handler it is
 * posted to.
 */
package com.tencent.padqq.module.video;

/**
 * After an accepted call: the camera starts handing its frames to the engine.
 */
class ChannelStartTask implements Runnable {
    private final VideoController controller;

    ChannelStartTask(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.resumeCamera();
    }
}
