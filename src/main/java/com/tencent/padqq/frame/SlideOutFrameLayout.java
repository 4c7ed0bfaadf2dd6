/*
 * Uses the same drag test as RoofSlideableFrame but ignores RoofSlideIntercepter and depends on
 * enableSlideBack. With slide-back off, both touch methods behave as a plain FrameLayout.
 */
package com.tencent.padqq.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A screen's content; with slide-back on, a drag to the right over a third of its width tells the
 * observer (which closes the screen).
 */
public class SlideOutFrameLayout extends FrameLayout {

	/**
	 * Off by default; no method turns it back off once enabled.
	 */
	private boolean slideBackEnabled = false;
	private SlideBackObserver observer;
	private float downX, downY;
	private int touchSlop;

	public SlideOutFrameLayout(Context context) {
		this(context, null);
	}

	public SlideOutFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void enableSlideBack() {
		slideBackEnabled = true;
	}

	public void setSlideBackObserver(SlideBackObserver observer) {
		this.observer = observer;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slideBackEnabled) {
			// While disabled, children receive every touch as usual.
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A horizontal drag to the right is taken from the children.
			return dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slideBackEnabled) {
			return super.onTouchEvent(ev);
		}
		// A release more than a third of the width to the right of the down point notifies the
		// observer, for example over 200 pixels on a 600-pixel width; shorter drags are consumed
		// with no action.
		if (ev.getAction() == MotionEvent.ACTION_UP && ev.getX() - downX > getWidth() / 3 && observer != null) {
			observer.onSlideBack();
		}
		// When enabled, every event reaching this method is consumed, including ones no child
		// took.
		return true;
	}

	public static interface SlideBackObserver {

		public void onSlideBack();
	}
}
