/*
 * Runs the delete confirmed in the dialog, choosing the method by chat type 1, then disables the
 * title bar button so the delete cannot be started again.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

/**
 * Confirming the delete dialog (choice 0) deletes the history; a troop's goes through
 * clearGroupHistory.
 */
class ChatHistoryDialogListener implements DialogInterface.OnClickListener {
    private final ChatHistoryActivity activity;

    ChatHistoryDialogListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other choice only closes the dialog.
        if (which != 0) {
            return;
        }
        if (activity.chatType == 1) {
            activity.clearGroupHistory();
        } else {
            activity.deleteChatHistory();
        }
        activity.titleBarButton.setEnabled(false);
    }
}
