/*
 * Extends QQLog with verbose and warning calls under a fixed tag, and an error-level call that
 * logs a throwable under any tag.
 */
package com.tencent.padqq.utils;

import android.util.Log;

/** The log under its other name: QQLog's calls, and the few that only this name's callers use. */
public class QLog extends QQLog {
	private static final String TAG = "QLog";

	public static void v(String msg) {
		// String.valueOf makes a null message log as "null" instead of throwing.
		Log.v(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void printStackTrace(String tag, Throwable t) {
		Log.e(tag, "", t);
	}
}
