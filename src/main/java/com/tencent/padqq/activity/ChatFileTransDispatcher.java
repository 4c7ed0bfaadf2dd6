/*
 * Any transfer message redraws all chat rows, whatever its what, and no field of it is read;
 * messages are ignored until the chat adapter exists.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.app.FileTransMsgDispatcher;

/**
 * File transfer progress redraws the chat rows.
 */
class ChatFileTransDispatcher extends FileTransMsgDispatcher {
    private final ChatWindowActivity activity;

    ChatFileTransDispatcher(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.chatAdapter != null) {
            activity.chatAdapter.notifyDataSetChanged();
        }
    }
}
