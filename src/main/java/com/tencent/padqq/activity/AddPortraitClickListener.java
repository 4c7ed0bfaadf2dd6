/*
 * Serves as both the add cell's click handler, which opens a choice dialog, and that dialog's
 * choice handler, which starts the matching picture source.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;
import android.view.View;

import com.tencent.padqq.R;
import com.tencent.padqq.widget.PadQQDialog;

/**
 * The add cell of the own photo wall: a picture from the camera or from the gallery.
 */
class AddPortraitClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final ProfileActivity activity;

	AddPortraitClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new PadQQDialog.Builder(activity).setTitleRes(R.string.profile_add_photo).setChoicesRes(
				new int[] { R.string.profile_take_photo, R.string.profile_pick_photo, R.string.cancel }, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Indices follow the choices array: 0 is the camera, 1 the gallery, and 2 (cancel) only
		// dismisses.
		if (which == 0) {
			activity.launchCamera();
		} else if (which == 1) {
			activity.openImageGallery(ProfileActivity.UPLOAD_LOCALPHOTO_REQUEST);
		}
	}
}
