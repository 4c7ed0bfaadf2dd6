/*
 * LinearLayout that, without intercepting anything itself, asks RoofSlideIntercepter for slide
 * interception when a touch starts inside it and cancels that request when the touch ends or is
 * cancelled. Dispatch is then left to the usual LinearLayout behaviour.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.tencent.padqq.frame.RoofSlideIntercepter;

public class RegionSlideInterceptLinearLayout extends LinearLayout {

	public RegionSlideInterceptLinearLayout(Context context) {
		super(context);
	}

	public RegionSlideInterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		// ACTION_MASK strips the pointer index bits, so secondary-pointer actions match neither
		// case and pass through untouched.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			RoofSlideIntercepter.requestSlideIntercept();
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			RoofSlideIntercepter.cancelSlideIntercept();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
