// Stand-in for the crash-report SDK's crash catcher (com.tencent.feedback.eup.ExceptionUpload): installs the app's handler, uploads nothing.
package com.tencent.feedback.eup;

public class ExceptionUpload {

	public static void setYourUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	public static void setEupParams(Object params, int maxCount) {
	}

	public static void setDefaultEUP(boolean enabled) {
	}
}
