/*
 * Application class that applies the stored theme, then asks AppProxyFactory for a proxy chosen by
 * process name and forwards create and terminate to it.
 */
package com.tencent.padqq.app;

import com.tencent.padqq.R;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * The application: each process gets the proxy AppProxyFactory names for it and the proxy runs its
 * life-cycle. The main process's proxy is a QQAppProxy.
 */
public class MultiProcessApp extends BaseApplication {

	public static ApplicationProxyInterface app;

	private static int themeResId = R.style.LightTheme;

	/**
	 * The theme of every screen. (ContextWrapper already has an instance getThemeResId().)
	 */
	public static int getAppThemeResId() {
		return themeResId;
	}

	public static void setAppThemeResId(int styleResId) {
		themeResId = styleResId;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setTheme(themeResId);
		// The factory can return null for a process; then neither onCreate nor onDestroy is
		// forwarded, and app stays null for other code.
		app = AppProxyFactory.getAppInstance(this, getProcessName());
		if (app != null) {
			app.onCreate();
		}
	}

	@Override
	public void onTerminate() {
		if (app != null) {
			app.onDestroy();
		}
		super.onTerminate();
	}
}
