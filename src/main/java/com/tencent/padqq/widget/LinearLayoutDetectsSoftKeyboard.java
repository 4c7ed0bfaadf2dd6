/*
 * Guesses on every measure pass whether the soft keyboard is up. It takes the gap between the
 * display height and the visible frame's top plus the height offered to this layout as the
 * keyboard's height. While both activity and listener are set, the listener is called on every
 * pass, even when the answer has not changed.
 */
package com.tencent.padqq.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutDetectsSoftKeyboard extends LinearLayout {

	private SoftKeyboardShowStateListener softKeyboardListener = null;

	// Set while the hosting screen is resumed; no callbacks arrive while it is null.
	private Activity activity = null;

	public LinearLayoutDetectsSoftKeyboard(Context context) {
		this(context, null);
	}

	public LinearLayoutDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSoftKeyboardShowStateListener(SoftKeyboardShowStateListener softKeyboardListener) {
		this.softKeyboardListener = softKeyboardListener;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (activity != null && softKeyboardListener != null) {
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			final int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
			// For example, a display of 800, a frame top of 50 and a proposed height of 400 give
			// 350, which is then compared with SOFTKEYBOARD_MIN_HEIGHT.
			final int heightDifference = screenHeight - (rect.top + proposedHeight);
			softKeyboardListener.onSoftKeyboardStateChanged(heightDifference > SoftKeyboardShowStateListener.SOFTKEYBOARD_MIN_HEIGHT);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
