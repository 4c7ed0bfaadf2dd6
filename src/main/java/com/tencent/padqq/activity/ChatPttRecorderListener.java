/*
 * Handles recorder failures only: the start callback does nothing, and an error stops recording
 * through the activity's shared stop method, makes the voice button clickable again and shows a
 * failure toast.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.R;
import com.tencent.padqq.module.ptt.Ptt;
import com.tencent.padqq.widget.PadQQToast;

/**
 * A recorder that cannot start closes the volume popup and says so.
 */
class ChatPttRecorderListener implements Ptt.OnPTTRecorderStatusListener {
    private final ChatWindowActivity activity;

    ChatPttRecorderListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStart(String path) {
    }

    @Override
    public void onRecordError(String path) {
        ChatWindowActivity.callStopPttRecording(activity, false);
        activity.pttView.setClickable(true);
        PadQQToast.makeText(activity, R.string.chat_ptt_record_failed, 0).showOnMainThread();
    }
}
