/*
 * Handles the map screen's messages on the handler's thread; every message's obj is taken as an
 * LBSPosition, which either updates the address label or becomes the activity result before
 * finishing.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tencent.padqq.module.lbs.LBSPosition;

/**
 * Shows the address found for the map centre, or returns the chosen position (extra
 * "lbs_position") and closes the map screen.
 */
public class AddressHandler extends Handler {

	private GoogleMapActivity activity;

	public AddressHandler(GoogleMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		LBSPosition position = (LBSPosition) msg.obj;
		if (msg.what == GoogleMapActivity.REFRESH_ADDRESS_SHOW) {
			activity.addressView.setText(position.address);
		} else if (msg.what == GoogleMapActivity.RETURN_ADDRESS) {
			// The result must be set before finish so the caller receives it.
			activity.setResult(Activity.RESULT_OK, activity.getResultIntent().putExtra("lbs_position", position));
			activity.finish();
		}
	}
}
