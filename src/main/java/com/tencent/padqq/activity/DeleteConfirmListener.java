/*
 * Click listener that acts on the picture kept pending in the activity's selectedItem.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

/**
 * An album picture that no longer exists: the first choice deletes it from the list.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {

	private ChatBackgroundActivity activity;

	public DeleteConfirmListener(ChatBackgroundActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			activity.deleteBackground(activity.selectedItem);
		}
		// Cleared for either button, so no picture stays pending after the dialog.
		activity.selectedItem = null;
	}
}
