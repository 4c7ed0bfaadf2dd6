package com.tencent.padqq.utils;

import android.util.Log;

public class QLog {
	private static final String TAG = "QLog";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** Logs under the caller's class name, or under the string itself when a name is given. */
	public static void out(Object who, String msg) {
		Log.d(who instanceof String ? (String) who : who.getClass().getSimpleName(), String.valueOf(msg));
	}

	public static void printStackTrace(String tag, Throwable t) {
		Log.e(tag, "", t);
	}
}
