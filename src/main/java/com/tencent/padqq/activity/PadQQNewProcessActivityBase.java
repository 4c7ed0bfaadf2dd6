/*
 * A base for screens in a separate process, extending plain Activity; the tile background helpers
 * just call the static ones of PadQQActivityBase.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the screens that run in a process of their own (browser, image viewer), where the main
 * process's frame, log-in control and core are absent: a plain Activity with the skin helpers.
 */
public class PadQQNewProcessActivityBase extends Activity {

	/**
	 * Calling this loads PadQQActivityBase's static code in this process as well.
	 */
	public static void setTileBackgroundXY(View view, int resId) {
		PadQQActivityBase.setTileBackgroundXY(view, resId);
	}

	public static void setTileBackgroundX(View view, int resId) {
		PadQQActivityBase.setTileBackgroundX(view, resId);
	}
}
