/*
 * RelativeLayout that infers, on every measure pass, whether the soft keyboard is showing. It adds
 * the status bar height to the height offered by the parent and compares that sum with the display
 * height. A shortfall of more than 128 pixels is reported to the listener as shown, anything less
 * as hidden.
 */
package com.tencent.padqq.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutDetectsSoftKeyboard extends RelativeLayout {
	
	private SoftKeyboardShowStateListener softKeyboardListener = null;
	
	/**
	 * It sets listener.
	 * @param softKeyboardListener
	 */
	public void setSoftKeyboardListener(SoftKeyboardShowStateListener softKeyboardListener) {
		this.softKeyboardListener = softKeyboardListener;
	}

	public RelativeLayoutDetectsSoftKeyboard(Context context) {
		this(context, null);
	}

	public RelativeLayoutDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RelativeLayoutDetectsSoftKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		final Activity activity = (Activity) getContext();
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the window's visible frame is taken as the status bar height.
		final int statusBarHeight = rect.top;
		final int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		// Example: screen 800, status bar 25 and proposed 400 give 375, above 128, so shown;
		// proposed 700 gives 75, so hidden.
		final int heightDifference = screenHeight - (statusBarHeight + proposedHeight);
		// The listener is called on every measure, even when the state has not changed since the
		// last call.
		if (softKeyboardListener != null) {
			softKeyboardListener.onSoftKeyboardStateChanged(heightDifference > 128);
		}
		// Measuring then proceeds as usual; the check never alters the size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
