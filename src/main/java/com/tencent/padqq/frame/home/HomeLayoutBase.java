/*
 * FrameLayout subtype used as the common type for home containers; HomeViewContainer extends it
 * and getContainer returns it as this type.
 */
package com.tencent.padqq.frame.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HomeLayoutBase extends FrameLayout {

	public HomeLayoutBase(Context context) {
		super(context);
	}

	public HomeLayoutBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeLayoutBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
