/*
 * Posted when the call screen resumes with a saved request; it opens the invite dialog only for a
 * caller other than the friend already on this screen.
 */
package com.tencent.padqq.module.video;

/**
 * A request of another friend still waiting when the call screen comes back is shown as an
 * invite.
 */
class RequestParamRunnable implements Runnable {
    private final ChatVideoActivity activity;
    private final VideoRequestParam param;

    RequestParamRunnable(ChatVideoActivity activity, VideoRequestParam param) {
        this.activity = activity;
        this.param = param;
    }

    @Override
    public void run() {
        // friendUin is kept as a string; parseLong throws NumberFormatException if it is not a
        // decimal number.
        long uin = Long.parseLong(param.friendUin);
        // A waiting request from the friend already on this screen needs no invite.
        if (uin != activity.friendUin) {
            ChatVideoActivity.callShowInviteDialog(activity, uin);
        }
    }
}
