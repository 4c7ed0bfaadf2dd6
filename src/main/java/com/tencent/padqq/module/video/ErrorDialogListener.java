/*
 * Dialog button handler that always dismisses first and then, for the first button only, closes
 * the call with the user-close text.
 */
package com.tencent.padqq.module.video;

import android.content.DialogInterface;

import com.tencent.padqq.R;

/**
 * The leave dialog of the call screen: the first button ends the call, the other keeps it.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {
    private final ChatVideoActivity activity;

    ErrorDialogListener(ChatVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the pressed button's index here; any value other than 0 keeps the call running.
        if (which == 0) {
            ChatVideoActivity.callCloseVideo(activity, activity.getString(R.string.text_netvideo_close_by_user));
        }
    }
}
