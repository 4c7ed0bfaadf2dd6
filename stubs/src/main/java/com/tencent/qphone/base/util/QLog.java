// Stand-in for the local-service SDK's logger (com.tencent.qphone.base.util.QLog), writing to android.util.Log.
package com.tencent.qphone.base.util;

import android.util.Log;

public class QLog {

	public static boolean isColorLevel() {
		return Log.isLoggable("QLog", Log.DEBUG);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, int level, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
