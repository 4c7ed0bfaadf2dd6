/*
 * Handler for the end messages of the photo-wall upload: every message hides the progress and
 * reloads the portraits, and MSG_UPLOAD_FAILED also shows a toast.
 */
package com.tencent.padqq.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.msfqq2011.im.service.lbs.LbsPortraitUploadFsm;
import com.tencent.padqq.R;
import com.tencent.padqq.widget.PadQQToast;

/**
 * End of the photo wall upload: the progress goes and the wall is fetched again.
 */
class FsmHandler extends Handler {
	private final ProfileActivity activity;

	FsmHandler(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The progress view may be null, so it is checked.
		if (activity.uploadProgressView != null) {
			activity.uploadProgressView.setVisibility(View.GONE);
		}
		if (msg.what == LbsPortraitUploadFsm.MSG_UPLOAD_FAILED) {
			PadQQToast.makeText(activity, R.string.upload_fail, 0).showOnMainThread();
		}
		// Runs on success and failure alike, so the wall is fetched again either way.
		activity.refreshPortraits();
	}
}
