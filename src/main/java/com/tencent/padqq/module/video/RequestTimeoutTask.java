/*
 * One-shot cleanup for a saved call entry: it removes the controller's saved entry for param's
 * friend only while no call is connected, then stops both itself and the controller's
 * timeoutTimer.
 */
package com.tencent.padqq.module.video;

import java.util.TimerTask;

/**
 * Three minutes after the last waiting request went away the saved call entry of its friend is
 * dropped, unless a call is going on (its closing reads the entry), and the timer ends.
 */
class RequestTimeoutTask extends TimerTask {
    private final VideoController controller;
    private final VideoRequestParam param;

    RequestTimeoutTask(VideoController controller, VideoRequestParam param) {
        this.controller = controller;
        this.param = param;
    }

    @Override
    public void run() {
        // While connected the entry is kept, because closing the call later reads it.
        if (!controller.isConnected()) {
            controller.removeRequestParamSave(param.friendUin);
        }
        // Cancelling timeoutTimer too ends that timer's thread, so no other task still queued on
        // it will run.
        cancel();
        if (controller.timeoutTimer != null) {
            controller.timeoutTimer.cancel();
        }
    }
}
