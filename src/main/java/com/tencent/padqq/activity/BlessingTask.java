/*
 * Adds a fresh bonus view over the chat background.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.widget.BonusView;

/**
 * Lets the new-year bonus fall once more when the newest message is a blessing.
 */
class BlessingTask implements Runnable {
    private final ChatWindowActivity activity;

    BlessingTask(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Adds it only while the activity's lifecycle state is below 3.
        if (activity.lifecycleState < 3) {
            activity.chatBackgroundView.addView(new BonusView(activity));
        }
    }
}
