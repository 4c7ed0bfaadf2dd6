/*
 * Runnable for the UI thread that rebuilds the history screen from the database after a fetch.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.app.process.QQAppProxy;

/**
 * After roaming history arrived: closes the progress dialog and shows the pages again from the
 * newest.
 */
class HistoryFetchCallback implements Runnable {
    private final ChatHistoryActivity activity;

    HistoryFetchCallback(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // Set to null so a later run does not dismiss it again.
            activity.progressDialog = null;
        }
        // The count is read again because the fetch may have added records.
        activity.recordCount = QQAppProxy.QQCore.getDBData(activity.account).getMessageCount(activity.chatUin, activity.chatType);
        activity.resetPaging();
        activity.showPage();
        activity.updateButtonStates();
        // The title button is enabled only when at least one record exists.
        activity.titleBarButton.setEnabled(activity.recordCount > 0);
    }
}
