/*
 * Dismiss listener of the export dialog.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

/**
 * When the export dialog closes, another export may start.
 */
class LoadingDismissListener implements DialogInterface.OnDismissListener {
    private final ChatHistoryActivity activity;

    LoadingDismissListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // loadingDialog is cleared on every close, so no later check finds the closed dialog.
        activity.loadingDialog = null;
        // The button stays off when the chat has no records.
        activity.exportButton.setEnabled(activity.recordCount > 0);
    }
}
