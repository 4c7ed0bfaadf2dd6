/*
 * Handles the result of call signalling sent through the service: a payload under "buffer" is fed
 * to the controller, and a failed result with no payload reports the current peer offline.
 */
package com.tencent.padqq.module.video;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

/**
 * Call signalling from the server goes to the engine; a failed send of ours means the peer
 * can't be reached.
 */
class VideoCallActionListener extends BaseActionListener {
    private final VideoController controller;

    VideoCallActionListener(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        // The payload is checked first, so a result carrying data is always passed on, whatever
        // its result code.
        byte[] buffer = msg.extraData.getByteArray("buffer");
        if (buffer != null) {
            controller.receiveVideoData(buffer);
        } else if (msg.getResultCode() != FromServiceMsg.CODE_SUCCESS && controller.getPeerUin() != 0L) {
            controller.onFriendOffline(controller.getPeerUin());
        }
    }
}
