// Stand-in for the local-service SDK's Application base (com.tencent.qphone.base.util.BaseApplication).
package com.tencent.qphone.base.util;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qphone.base.sync.SyncService;

import java.util.ArrayList;
import java.util.Calendar;

public class BaseApplication extends Application {

	private static BaseApplication context;
	// Bytes exchanged with the server: Wi-Fi and mobile of today, then Wi-Fi and mobile of this month.
	private static final long[] dataCount = new long[4];
	private static int countDay = -1, countMonth = -1;
	private boolean validateMode;

	public BaseApplication() {
		context = this;
	}

	public static BaseApplication getContext() {
		return context;
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetSupport() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	// 1 Wi-Fi, 2 mobile, 0 no connection.
	public static int getConnInfo() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static void StopSubService(ArrayList names) {
		SyncService.stopServices();
	}

	public void setValidateMode(boolean validateMode) {
		this.validateMode = validateMode;
	}

	public static synchronized void addDataCount(long bytes) {
		rollDataCount();
		int net = getConnInfo() == 1 ? 0 : 1;
		dataCount[net] += bytes;
		dataCount[2 + net] += bytes;
	}

	private static void rollDataCount() {
		Calendar now = Calendar.getInstance();
		if (now.get(Calendar.MONTH) != countMonth) {
			resetDataCount(true);
		} else if (now.get(Calendar.DAY_OF_MONTH) != countDay) {
			resetDataCount(false);
		}
		countMonth = now.get(Calendar.MONTH);
		countDay = now.get(Calendar.DAY_OF_MONTH);
	}

	// The four counts (see dataCount); with reset true they start again from zero afterwards.
	public static synchronized long[] getCurrentDataCount(boolean reset) {
		rollDataCount();
		long[] counts = dataCount.clone();
		if (reset) {
			resetDataCount(true);
		}
		return counts;
	}

	// Clears today's counts, and this month's too when all is true.
	public static synchronized void resetDataCount(boolean all) {
		dataCount[0] = dataCount[1] = 0;
		if (all) {
			dataCount[2] = dataCount[3] = 0;
		}
	}
}
