/*
 * A loading dialog whose window keeps the theme width but wraps its height, and whose message text
 * may wrap onto several lines.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.R;

public class LoadingDialogMultiLine extends LoadingDialog {

	public LoadingDialogMultiLine(Context context) {
		super(context);
	}

	@Override
	protected void adjustWindowSize() {
		// Runs from LoadingDialog.onCreate. WRAP_CONTENT lets the height follow the text once
		// setSingleLine(false) allows wrapping. The width still falls back to 0 if the theme lacks
		// loadingDialogWidth.
		Window mWindow = getWindow();
		WindowManager.LayoutParams lParams = mWindow.getAttributes();

	        TypedArray ta = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[]{R.attr.loadingDialogWidth});
	        int width = ta.getDimensionPixelSize(0, 0);

		lParams.width = width;
		lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mWindow.setAttributes(lParams);

		messageView.setSingleLine(false);
	}

}
