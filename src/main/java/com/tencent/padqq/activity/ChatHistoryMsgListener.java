/*
 * Redraws all history rows for any transfer message without reading it, and does nothing until the
 * message adapter exists.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.app.FileTransMsgDispatcher;

/**
 * File transfer progress redraws the history rows.
 */
class ChatHistoryMsgListener extends FileTransMsgDispatcher {
    private final ChatHistoryActivity activity;

    ChatHistoryMsgListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.messageAdapter != null) {
            activity.messageAdapter.notifyDataSetChanged();
        }
    }
}
