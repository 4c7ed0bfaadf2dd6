/*
 * A click only asks the history activity to show its delete dialog. Any deletion happens from that
 * dialog.
 */
package com.tencent.padqq.activity;

import android.view.View;

/**
 * The title bar button of the history screen asks whether to delete the history.
 */
class TitleBarClickListener implements View.OnClickListener {
    private final ChatHistoryActivity activity;

    TitleBarClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDeleteDialog();
    }
}
