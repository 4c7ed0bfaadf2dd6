// Stand-in for the crash-report SDK's analytics entry (com.tencent.feedback.Analytics): records and sends nothing.
package com.tencent.feedback;

import android.content.Context;

public class Analytics {

	public static Object getDefaultUpload(Context context) {
		return null;
	}

	public static void enableAnalytics(Context context, String mac, boolean enabled, Object upload) {
	}

	public static void enableCrashRecord(boolean enabled) {
	}

	public static void enableUserActionRecord(boolean enabled) {
	}

	public static void setUserID(String id) {
	}

	public static void onAppExited(Context context) {
	}
}
