/*
 * Moves the network reply onto the UI thread by running the fetch callback there.
 */
package com.tencent.padqq.activity;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;

/**
 * Reply listener of the roaming history request; the fetch callback runs on the UI thread.
 */
class HistoryQueryCallback implements IBaseActionListener {
    private final ChatHistoryActivity activity;
    private final HistoryFetchCallback fetchCallback;

    HistoryQueryCallback(ChatHistoryActivity activity, HistoryFetchCallback fetchCallback) {
        this.activity = activity;
        this.fetchCallback = fetchCallback;
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        // The reply is not inspected: success and failure both run the callback, so the progress
        // dialog closes either way.
        activity.runOnUiThread(fetchCallback);
    }
}
