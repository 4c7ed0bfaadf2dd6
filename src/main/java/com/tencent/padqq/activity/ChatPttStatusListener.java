/*
 * Maps recorder status codes to chat window reactions; value matters only for the volume status,
 * and unknown statuses are ignored.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.module.ptt.PTTConstant;
import com.tencent.padqq.module.ptt.Ptt;

/**
 * While recording: a too short clip gets a hint, a too long one is stopped and sent, and the
 * volume drives the popup.
 */
class ChatPttStatusListener implements Ptt.OnPttStatusChangeListener {
    private final ChatWindowActivity activity;

    ChatPttStatusListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPttStatusChanged(int status, int value) {
        switch (status) {
        case PTTConstant.PTT_STATE_RECORD_TIME_TOO_SHORT:
            // Only a hint is shown; the recording state is not touched here.
            activity.showPttTooShortToast();
            break;
        case PTTConstant.PTT_STATE_RECORD_TIME_TOO_LONG:
            // Over-long recordings end through the same static stop call the error path uses.
            ChatWindowActivity.callStopPttRecording(activity, false);
            break;
        case PTTConstant.PTT_STATE_RECORD_TIME_VOLUME:
            activity.onVolumeChanged(value, 0);
            break;
        default:
            break;
        }
    }
}
