/*
 * Idle handler that does its work once per activity, guarded by the ready flag, and always removes
 * itself by returning false.
 */
package com.tencent.padqq.activity;

import android.graphics.Rect;
import android.os.MessageQueue;
import android.util.DisplayMetrics;

/**
 * Once the first screen has settled, measures the display in both orientations and the status
 * bar, and hands the sizes back.
 */
public class ActivityIdleHandler implements MessageQueue.IdleHandler {

	private InitialActivity activity;

	public ActivityIdleHandler(InitialActivity activity) {
		this.activity = activity;
	}

	public boolean queueIdle() {
		if (activity.ready) {
			return false;
		}
		activity.ready = true;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The result does not depend on orientation: an 800x1280 or a 1280x800 display both give
		// portrait 800 by 1280 and landscape 1280 by 800.
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		activity.widthPort = shortSide;
		activity.heightPort = longSide;
		activity.widthLand = longSide;
		activity.heightLand = shortSide;
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible frame is taken as the status bar height.
		activity.statusBarHeight = frame.top;
		activity.returnResult();
		return false;
	}
}
