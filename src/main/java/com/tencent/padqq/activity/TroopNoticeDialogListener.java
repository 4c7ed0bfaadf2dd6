/*
 * Dialog button handler that dismisses the dialog whichever button is pressed; the activity
 * argument is not stored.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

/**
 * Closes the troop notification tip.
 */
class TroopNoticeDialogListener implements DialogInterface.OnClickListener {
    TroopNoticeDialogListener(ChatWindowActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
