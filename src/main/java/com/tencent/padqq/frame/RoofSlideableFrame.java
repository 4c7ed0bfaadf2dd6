/*
 * onInterceptTouchEvent watches each gesture and takes it over once a rightward drag is clear.
 * onTouchEvent then decides on release whether to notify the FrameSlideListener.
 */
package com.tencent.padqq.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The roof's frame: holds the hosted screen's view; a drag to the right over a third of its width,
 * which no child has claimed (RoofSlideIntercepter), tells the listener to close the roof.
 */
public class RoofSlideableFrame extends FrameLayout {

	private FrameSlideListener listener;
	private float downX, downY;
	private int touchSlop;

	public RoofSlideableFrame(Context context) {
		this(context, null);
	}

	public RoofSlideableFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setFrameSlideListener(FrameSlideListener listener) {
		this.listener = listener;
	}

	public void setSlideContent(View content) {
		// Detaching first lets a view already shown elsewhere be moved in, since addView throws
		// for a view that still has a parent.
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		// Holds only one content view at a time.
		removeAllViews();
		addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Claimed when the drag passes touch slop and is more than twice as horizontal as
			// vertical: dx 40 with dy 15 claims, dx 40 with dy 25 does not.
			return !RoofSlideIntercepter.isSlideIntercepted() && dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// downX comes from the down event seen in onInterceptTouchEvent; on a 900-pixel-wide frame
		// the release must be more than 300 pixels to its right, by integer division.
		if (ev.getAction() == MotionEvent.ACTION_UP && ev.getX() - downX > getWidth() / 3 && listener != null) {
			listener.onSlideOut();
		}
		// Returns true for every event, consuming the rest of the gesture once it arrives here.
		return true;
	}

	public static interface FrameSlideListener {

		public void onSlideOut();
	}
}
