/*
 * Click listener that always closes the dialog before it acts.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;

/**
 * Answers the map screen's "send this location?" dialog: the first button sends the map centre,
 * the second closes the screen.
 */
public class DialogButtonListener implements DialogInterface.OnClickListener {

	private GoogleMapActivity activity;

	public DialogButtonListener(GoogleMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			activity.searchLocation(activity.mapView.getMapCenter(), GoogleMapActivity.RETURN_ADDRESS);
		} else {
			activity.finish();
		}
	}
}
