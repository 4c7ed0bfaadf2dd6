/*
 * Holds the calling friend's uin and opens the invite dialog for it when run.
 */
package com.tencent.padqq.module.video;

/**
 * Another friend calls during the call: the invite is shown.
 */
class RoomIdRunnable implements Runnable {
    private final ChatVideoActivity activity;
    private final long uin;

    RoomIdRunnable(ChatVideoActivity activity, long uin) {
        this.activity = activity;
        this.uin = uin;
    }

    @Override
    public void run() {
        ChatVideoActivity.callShowInviteDialog(activity, uin);
    }
}
