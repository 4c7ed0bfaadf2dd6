/*
 * Scrolls the history list to its last row at the first idle moment after registration.
 */
package com.tencent.padqq.activity;

import android.os.MessageQueue;

/**
 * Once the history screen is idle, shows the newest message of the page.
 */
class ChatHistoryIdleHandler implements MessageQueue.IdleHandler {
    private final ChatHistoryActivity activity;

    ChatHistoryIdleHandler(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {
        if (activity.messageAdapter != null) {
            activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
        }
        // Returning false removes the handler after one run, so later idle moments do not scroll
        // again.
        return false;
    }
}
