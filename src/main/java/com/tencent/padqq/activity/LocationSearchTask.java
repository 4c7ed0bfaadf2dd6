/*
 * Thread that turns a map point into an LBSPosition with its address and hands it to the
 * activity's handler. It does no UI work itself.
 */
package com.tencent.padqq.activity;

import com.google.android.maps.GeoPoint;
import com.tencent.padqq.module.lbs.LBSController;
import com.tencent.padqq.module.lbs.LBSPosition;

/**
 * Looks up the address of a map point off the main thread and hands the point with its address to
 * the map screen's handler, as a message whose what is the task action.
 */
public class LocationSearchTask extends Thread {

	private GoogleMapActivity activity;
	private GeoPoint point;
	private int taskAction;

	public LocationSearchTask(GoogleMapActivity activity, GeoPoint point, int taskAction) {
		this.activity = activity;
		this.point = point;
		this.taskAction = taskAction;
	}

	@Override
	public void run() {
		LBSPosition position = new LBSPosition();
		// GeoPoint holds millionths of a degree: 22543096 / 1E6 gives 22.543096.
		position.latitude = point.getLatitudeE6() / 1E6;
		position.longitude = point.getLongitudeE6() / 1E6;
		position.address = LBSController.getAddress(activity, position);
		// The blocking lookup stays on this thread; only the message reaches the handler's thread.
		activity.handler.obtainMessage(taskAction, position).sendToTarget();
	}
}
