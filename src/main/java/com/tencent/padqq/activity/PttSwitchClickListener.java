/*
 * Toggles the chat's bottom area between the text panel and the voice panel.
 */
package com.tencent.padqq.activity;

import android.view.View;

/**
 * The voice button swaps the text input for the hold-to-talk panel and back.
 */
class PttSwitchClickListener implements View.OnClickListener {
    private final ChatWindowActivity activity;

    PttSwitchClickListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The voice panel's visibility decides which way the toggle goes.
        if (activity.pttView.getVisibility() == View.VISIBLE) {
            activity.showTextPanel();
        } else {
            // The bottom mode is reset before the voice panel opens, then the first-time tip
            // follows.
            activity.resetBottomMode();
            activity.showPttPanel();
            activity.showFirstTimeTip();
        }
    }
}
