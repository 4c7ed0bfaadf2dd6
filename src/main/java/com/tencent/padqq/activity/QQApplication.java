/*
 * Applies a style to the shared application context's theme at once and records it in
 * MultiProcessApp for screens that set their own theme.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.R;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * The application-wide theme that screens inflate with (ThemeInflater): a skin's style is laid
 * over the classic one.
 */
public class QQApplication {

	/**
	 * Back to the classic theme's values.
	 */
	public static void clearTheme() {
		setTheme(R.style.LightTheme);
	}

	/**
	 * Screens that set their own theme take it from MultiProcessApp.
	 */
	public static void setTheme(int styleResId) {
		// applyStyle with force true lets the new style's values replace attributes that are
		// already set.
		BaseApplication.getContext().getTheme().applyStyle(styleResId, true);
		MultiProcessApp.setAppThemeResId(styleResId);
	}
}
