/*
 * Transfer updates may arrive off the UI thread, so the redraw is posted with runOnUiThread; the
 * update's arguments are not read.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.module.transfile.TransFileController;

/**
 * A transfer update redraws the history rows on the UI thread.
 */
class ChatHistoryTransDataListener implements TransFileController.TransDataUpdateListener {
    private final ChatHistoryActivity activity;

    ChatHistoryTransDataListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransDataUpdate(String s, String s1, int i, long l, int j, long l1, long l2) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is checked inside the posted task, at the moment it actually runs.
                if (activity.messageAdapter != null) {
                    activity.messageAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
