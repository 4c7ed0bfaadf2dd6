/*
 * Lazily created singleton holding a main-looper handler; postFinish clears the static draw flag
 * on the main thread once the queued message runs.
 */
package com.tencent.padqq.frame;

import android.os.Handler;
import android.os.Looper;

/**
 * The small video window shown over other screens during a video call: draw says whether remote
 * frames are drawn into it.
 */
public class VideoMiniModeController {

	/**
	 * Volatile, so the write made in postFinish is seen by readers on other threads.
	 */
	public static volatile boolean draw = false;

	private static VideoMiniModeController instance;

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized VideoMiniModeController getInstance() {
		if (instance == null) {
			instance = new VideoMiniModeController();
		}
		return instance;
	}

	/**
	 * Ends the small window on the UI thread.
	 */
	public void postFinish() {
		handler.post(new Runnable() {
			public void run() {
				draw = false;
			}
		});
	}
}
