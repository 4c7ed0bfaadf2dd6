/*
 * Click listener that ignores which: any button closes the dialog and then finishes the chat
 * activity.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

/**
 * The error dialog's only button closes the chat window.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {
    private final ChatWindowActivity activity;

    ErrorDialogListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
