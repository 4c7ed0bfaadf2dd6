/*
 * Static helpers that inflate layouts through BaseApplication's context and read the integer
 * themeAlias attribute from that context's theme.
 */
package com.tencent.padqq.app;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.padqq.R;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * Inflates layouts with the application's current theme, which also answers the theme
 * attributes. The alias is the number the current theme gives in its themeAlias attribute, 0 when
 * it gives none.
 */
public class ThemeInflater {

	public static View inflate(int layoutId) {
		// A null root returns the inflated view unattached.
		return inflate(layoutId, null);
	}

	public static View inflate(int layoutId, ViewGroup root) {
		return inflate(BaseApplication.getContext(), layoutId, root);
	}

	public static View inflate(Context context, int layoutId, ViewGroup root) {
		// With a non-null root, LayoutInflater attaches the view to it and returns the root rather
		// than the inflated view.
		return LayoutInflater.from(context).inflate(layoutId, root);
	}

	public static Resources.Theme getCurrentTheme() {
		return BaseApplication.getContext().getTheme();
	}

	public static int getCurrentThemeAlias() {
		TypedArray a = getCurrentTheme().obtainStyledAttributes(new int[] { R.attr.themeAlias });
		// The default 0 applies when the theme leaves themeAlias unset; the TypedArray is recycled
		// afterwards, so it must not be read again.
		int alias = a.getInt(0, 0);
		a.recycle();
		return alias;
	}
}
