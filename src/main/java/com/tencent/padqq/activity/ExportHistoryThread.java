/*
 * Thread that writes the export on itself, then posts the outcome to the UI thread, where the
 * dialog and the toasts must be touched. The file name it gets back decides between the success
 * and the failure toast.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.R;
import com.tencent.padqq.widget.PadQQToast;

/**
 * Writes the history file, then closes the dialog and tells where the file is.
 */
class ExportHistoryThread extends Thread {
    private final ChatHistoryActivity activity;

    ExportHistoryThread(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null name stands for a failed export.
        final String fileName = activity.exportHistoryToFile();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loadingDialog is checked because it may already be null when this runs.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                if (fileName != null) {
                    PadQQToast.makeText(activity, activity.getString(R.string.chat_history_export_done, fileName), 1).show();
                } else {
                    PadQQToast.makeText(activity, R.string.chat_history_export_failed, 0).show();
                }
            }
        });
    }
}
