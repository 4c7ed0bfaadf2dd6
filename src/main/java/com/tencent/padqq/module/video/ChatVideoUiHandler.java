/*
 * A Handler tied to the call screen that turns two message codes into a fresh layout of the video
 * views through callResizeViews, passing the version from ToolUtils.
 */
package com.tencent.padqq.module.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.padqq.utils.ToolUtils;

/**
 * Runs the call screen's work on the main thread; 991 and 992 (sub video opened, closed or
 * swapped) lay the video views out again.
 */
class ChatVideoUiHandler extends Handler {
    private final ChatVideoActivity activity;

    ChatVideoUiHandler(ChatVideoActivity activity) {
        // Bound to the main looper whatever thread builds it, so handleMessage, and the view
        // resizing it starts, always runs on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every other message code is dropped without effect.
        if (msg.what == 991 || msg.what == 992) {
            ChatVideoActivity.callResizeViews(activity, ToolUtils.getVersion());
        }
    }
}
