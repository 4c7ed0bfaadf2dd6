/*
 * Children are created only in onMeasure and laid out edge to edge from the current offset.
 * dispatchDraw advances the offset, rotates children between the two ends and schedules the next
 * frame. setMarqueeAdapter clears the children and the offset, so the next measure pass builds a
 * fresh row.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Row of the adapter's views, repeated until they cover the width, that moves sideways while
 * scrolling is enabled. The speed is in dp per frame, negative to the left; a view that leaves one
 * edge comes back at the other.
 */
public class ViewsMarquee extends ViewGroup {

	private Adapter adapter;
	private float speed = 0;
	private boolean scrollEnabled = false;
	private float offset = 0;

	public ViewsMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
		invalidate();
	}

	public void setMarqueeAdapter(Adapter adapter) {
		this.adapter = adapter;
		offset = 0;
		removeAllViews();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int filled = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(unspecified, childHeightSpec);
			filled += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		int count = adapter == null ? 0 : adapter.getCount();
		// One view more than the width needs, so no gap shows while the row moves.
		while (count > 0 && (getChildCount() == 0 || filled < width + getChildAt(0).getMeasuredWidth())) {
			// Indices cycle through the adapter: with 2 items the children get 0, 1, 0, 1 and so
			// on. For example, with a width of 480 and views 100 wide, adding stops at 6 views
			// (600 px), the first total to reach 580.
			View child = adapter.getView(getChildCount() % count, null, this);
			// Passing true for preventRequestLayout adds the view without asking for another
			// layout while this one is running.
			addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
			child.measure(unspecified, childHeightSpec);
			// A zero-width view could never fill the row, so adding stops here instead of looping
			// forever.
			if (child.getMeasuredWidth() <= 0) {
				break;
			}
			filled += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(filled, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionChildren();
	}

	private void positionChildren() {
		int x = Math.round(offset);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (scrollEnabled && speed != 0 && getChildCount() > 0) {
			// The speed is converted from dp to pixels: -2 at density 1.5 moves 3 px left per
			// frame. At offset -99 with a first view 100 wide, the next frame reaches -102, so
			// that view moves to the end and the offset becomes -2.
			offset += speed * getResources().getDisplayMetrics().density;
			View first = getChildAt(0);
			View last = getChildAt(getChildCount() - 1);
			if (offset <= -first.getMeasuredWidth()) {
				offset += first.getMeasuredWidth();
				// Detaching and reattaching reorders the children without removing them or
				// requesting a layout.
				detachViewFromParent(0);
				attachViewToParent(first, -1, first.getLayoutParams());
			} else if (offset > 0) {
				offset -= last.getMeasuredWidth();
				detachViewFromParent(getChildCount() - 1);
				attachViewToParent(last, 0, last.getLayoutParams());
			}
			positionChildren();
			// New frames keep coming only while scrolling is on, the speed is non-zero and there
			// are children.
			postInvalidateOnAnimation();
		}
		super.dispatchDraw(canvas);
	}
}
