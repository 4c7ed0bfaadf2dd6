/*
 * Handles every button of the history screen: export and the roaming fetch return early, and each
 * paging button changes pageIndex before the label, rows and button states are refreshed in that
 * order.
 */
package com.tencent.padqq.activity;

import android.view.View;

import com.tencent.padqq.R;
import com.tencent.padqq.widget.LoadingDialog;

/**
 * Paging buttons (page 0 is the newest), roaming history (the locate button) and export.
 */
class ChatHistoryClickListener implements View.OnClickListener {
    private final ChatHistoryActivity activity;

    ChatHistoryClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_history_export) {
            activity.startExport();
            return;
        }
        if (id == R.id.chat_history_locate) {
            // Offline, no dialog is shown and nothing is fetched.
            if (activity.checkNetworkAvailable()) {
                activity.progressDialog = new LoadingDialog(activity);
                activity.progressDialog.setMessageRes(R.string.chat_history_roam_loading);
                activity.progressDialog.show();
                activity.fetchRemoteHistory();
            }
            return;
        }
        if (id == R.id.chat_history_first) {
            activity.pageIndex = 0;
        } else if (id == R.id.chat_history_previous && activity.pageIndex > 0) {
            activity.pageIndex--;
        } else if (id == R.id.chat_history_next && activity.pageIndex < activity.pageCount - 1) {
            activity.pageIndex++;
        } else if (id == R.id.chat_history_last) {
            // With pageCount 0 the last page is clamped to 0 rather than -1.
            activity.pageIndex = Math.max(activity.pageCount - 1, 0);
        }
        activity.updatePageLabel();
        activity.refreshView();
        activity.updateButtonStates();
    }
}
