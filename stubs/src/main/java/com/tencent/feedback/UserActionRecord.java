// Stand-in for the crash-report SDK's user-action log (com.tencent.feedback.UserActionRecord): writes to android.util.Log.
package com.tencent.feedback;

import android.util.Log;

import java.util.Map;

public class UserActionRecord {

	public static boolean onUserAction(String event, boolean success, long elapse, long size, Map params, boolean realTime) {
		Log.i("UserActionRecord", event + " " + success);
		return true;
	}
}
