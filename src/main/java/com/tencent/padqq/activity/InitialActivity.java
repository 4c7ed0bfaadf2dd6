/*
 * A title-less activity that reports portrait and landscape sizes and the status bar height back
 * to its caller. onCreate adds an ActivityIdleHandler to the main thread's message queue.
 * returnResult puts the five int fields into result extras under the EXTRA_ keys, sets RESULT_OK
 * and finishes.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;

public class InitialActivity extends Activity {

	public static final String TAG = "InitialActivity";
	public static final String EXTRA_WIDTH_PORT = "width_port";
	public static final String EXTRA_HEIGHT_PORT = "height_port";
	public static final String EXTRA_WIDTH_LAND = "width_land";
	public static final String EXTRA_HEIGHT_LAND = "height_land";
	public static final String EXTRA_HEIGHT_STATUS_BAR = "height_status_bar";

	int widthPort, heightPort;
	int widthLand, heightLand;
	int statusBarHeight;

	boolean ready = false;

	final void returnResult() {
		Intent i = new Intent();
		i.putExtra(EXTRA_WIDTH_PORT, widthPort);
		i.putExtra(EXTRA_HEIGHT_PORT, heightPort);
		i.putExtra(EXTRA_WIDTH_LAND, widthLand);
		i.putExtra(EXTRA_HEIGHT_LAND, heightLand);
		// A status bar height of 0 is reported as 38 instead.
		if (statusBarHeight == 0) {
			statusBarHeight = 38;
		}
		i.putExtra(EXTRA_HEIGHT_STATUS_BAR, statusBarHeight);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added; this activity sets no
		// content at all.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The idle handler runs only once the message queue is idle, after the queued activity
		// start-up work has been handled.
		Looper.myQueue().addIdleHandler(new ActivityIdleHandler(this));
	}
}
