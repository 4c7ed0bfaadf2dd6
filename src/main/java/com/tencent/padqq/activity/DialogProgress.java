/*
 * Static helper; nothing is kept, and the caller gets no handle to the dialog.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.os.Handler;

import com.tencent.padqq.widget.LoadingDialog;

/**
 * A waiting dialog that closes itself after the given time.
 */
public class DialogProgress {

	/**
	 * new Handler() binds to the calling thread's looper, so call this on the UI thread. timeout
	 * is in milliseconds.
	 */
	public static void showProgress(Activity activity, String title, String message, int timeout, boolean cancelable) {
		final LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setMessageText(message);
		dialog.setCancelable(cancelable);
		dialog.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The dialog may already be gone by cancel, so it is dismissed only while it is
				// still showing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, timeout);
	}
}
