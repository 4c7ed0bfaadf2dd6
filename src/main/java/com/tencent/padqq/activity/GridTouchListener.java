/*
 * Touch listener that leaves edit mode on a tap in blank grid space; every other touch passes
 * through.
 */
package com.tencent.padqq.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * In edit mode, a touch on the grid outside its pictures leaves edit mode.
 */
public class GridTouchListener implements View.OnTouchListener {

	private ChatBackgroundActivity activity;

	public GridTouchListener(ChatBackgroundActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP in state 1 counts. pointToPosition gives INVALID_POSITION for a point
		// outside every item, such as blank space after the last picture.
		if (event.getAction() == MotionEvent.ACTION_UP && activity.adapter.getState() == 1
				&& ((GridView) v).pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
			activity.adapter.exitEditMode();
			// Consumes that up; every other event returns false, so the grid scrolls and clicks as
			// usual.
			return true;
		}
		return false;
	}
}
