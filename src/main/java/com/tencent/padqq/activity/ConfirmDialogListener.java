/*
 * Click listener for a confirm dialog in the chat window that closes the dialog and only then, for
 * which 0, asks the activity to clear.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

/**
 * Confirming clears the discussion's first message and its record.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private final ChatWindowActivity activity;

    ConfirmDialogListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other which only closes the dialog.
        if (which == 0) {
            activity.clearDiscussFirstMsg();
        }
    }
}
