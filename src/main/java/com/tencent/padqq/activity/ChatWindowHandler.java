/*
 * Runs on the thread of the looper it was built on. It turns each message code defined on
 * ChatWindowActivity into one call back on that activity: reload the message list, redraw the rows
 * or close the loading dialog.
 */
package com.tencent.padqq.activity;

import android.os.Handler;
import android.os.Message;

/**
 * UI-thread messages of the chat window: 1 new messages, 5 to 9 transfer states, -1 hide the
 * loading dialog.
 */
class ChatWindowHandler extends Handler {
    private final ChatWindowActivity activity;

    ChatWindowHandler(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case ChatWindowActivity.MESSAGE_MSG_WHAT_GET_MSG:
            activity.refreshMessageList();
            break;
        case ChatWindowActivity.DOWNLOADING:
        case ChatWindowActivity.DOWNLOAD_FINISHED:
        case ChatWindowActivity.UPLOADING:
        case ChatWindowActivity.UPLOAD_FINISHED:
        case ChatWindowActivity.REUPLOAD:
            // Transfer updates that arrive before the adapter exists are dropped, not queued.
            if (activity.chatAdapter != null) {
                activity.chatAdapter.notifyDataSetChanged();
            }
            break;
        case ChatWindowActivity.HIDE_PROGRESS_DIALOG:
            activity.dismissLoading();
            break;
        // Codes not listed here are ignored.
        default:
            break;
        }
    }
}
