/*
 * Runnable that closes and forgets the activity's invite dialog if there is one.
 */
package com.tencent.padqq.module.video;

/**
 * Closes the invite of another caller.
 */
class StopDialogRunnable implements Runnable {
    private final ChatVideoActivity activity;

    StopDialogRunnable(ChatVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.dialog != null) {
            activity.dialog.close();
            // Cleared so a later run, or a new invite, starts from no dialog.
            activity.dialog = null;
        }
    }
}
