/*
 * Drives push-to-talk recording from touches on one view. A press starts recording in the owning
 * ChatWindowActivity. A release or cancel stops it. The activity's pttStopped flag is shared with
 * that activity and decides whether a release still has to stop anything.
 */
package com.tencent.padqq.activity;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.padqq.R;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.PadQQToast;

/**
 * Hold the voice panel to record; letting go stops and sends the clip.
 */
class PttTouchListener implements View.OnTouchListener {
    private final ChatWindowActivity activity;

    PttTouchListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!ToolUtils.isExtStorageAvailable()) {
                PadQQToast.makeText(activity, R.string.chat_no_sdcard, 0).showOnMainThread();
                // Without external storage nothing is recorded, and the activity's flags and hint
                // stay as they were.
                return false;
            }
            // pttStopped is cleared before recording starts so that the release below calls
            // callStopPttRecording. If the activity has set it again by then, the release only
            // restores the hint.
            activity.pttStopped = false;
            activity.touchConsumed = true;
            activity.pttHintText.setText(R.string.chat_ptt_release_to_send);
            activity.registerSensors();
            activity.startPttRecording();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            activity.pttHintText.setText(R.string.chat_ptt_hold_to_talk);
            if (!activity.pttStopped) {
                ChatWindowActivity.callStopPttRecording(activity, true);
            }
            return true;
        default:
            // Moves and any other actions are consumed and have no effect.
            return true;
        }
    }
}
