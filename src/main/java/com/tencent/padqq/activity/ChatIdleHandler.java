/*
 * At the first idle moment asks the session to ensure its history is loaded, then unregisters by
 * returning false; without a session nothing happens.
 */
package com.tencent.padqq.activity;

import android.os.MessageQueue;

/**
 * Once the window is idle, asks the server for a troop's history (once per session).
 */
class ChatIdleHandler implements MessageQueue.IdleHandler {
    private final ChatWindowActivity activity;

    ChatIdleHandler(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {
        if (activity.session != null) {
            activity.session.ensureHistoryLoaded();
        }
        return false;
    }
}
