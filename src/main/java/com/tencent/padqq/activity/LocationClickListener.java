/*
 * Send sets the result in two steps: the address lookup on a new thread, then the result and
 * finish posted to the activity's handler.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.padqq.R;
import com.tencent.padqq.module.lbs.LBSController;

/**
 * Send looks up the address of the chosen centre off the main thread, then returns the position
 * (extra "lbs_position") and closes the screen; cancel just closes it.
 */
public class LocationClickListener implements View.OnClickListener, Runnable {

	private ChooseLocationActivity activity;
	private Intent intent;

	public LocationClickListener(ChooseLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.location_send) {
			// Disabled so a second tap cannot start a second lookup.
			v.setEnabled(false);
			// The result intent is taken on the UI thread, before the worker starts.
			intent = activity.getResultIntent();
			new Thread(this).start();
		} else {
			activity.finish();
		}
	}

	@Override
	public void run() {
		// The lookup blocks, so it runs here on the worker thread and not on the UI thread.
		activity.position.address = LBSController.getAddress(activity, activity.position);
		// setResult and finish are posted to the activity's handler rather than called from the
		// worker.
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.setResult(Activity.RESULT_OK, intent.putExtra("lbs_position", activity.position));
				activity.finish();
			}
		});
	}
}
