/*
 * getOrCreateSession runs on the calling thread. The UI steps are then posted to the activity's
 * handler.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.global.SessionManager;

/**
 * Loads the chat's session from the database off the UI thread, then shows it.
 */
class SessionLoadTask implements Runnable {
    private final ChatWindowActivity activity;

    SessionLoadTask(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SessionManager.getInstance().getOrCreateSession(activity.account, activity.chatUin, activity.chatType);
        // On the handler, the three steps run in order: the session is loaded into the activity,
        // the list is redrawn, then it scrolls once idle.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.loadSession();
                activity.refreshChatList();
                activity.scrollAfterIdle();
            }
        });
    }
}
