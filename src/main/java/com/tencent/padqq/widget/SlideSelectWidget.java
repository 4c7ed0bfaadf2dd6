/*
 * Multi-choice slider: a thumb ImageView lies over a row of items and snaps to the item under the
 * finger. The item LinearLayout alternates items and dividers, so item i is child i*2. A press on
 * the thumb lets ACTION_MOVE drag it between the centres of the first and last items. ACTION_UP or
 * CANCEL maps x to an item by equal-width segments and calls animateToIndex, which sets the final
 * bounds at once and plays a translation from the old spot. setIndex moves the thumb without
 * animation, and onLayout uses it to keep the thumb on selectedIndex.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.padqq.R;
import com.tencent.padqq.frame.RoofSlideIntercepter;
import com.tencent.padqq.utils.QQLog;

/**Slideselect滑块*/
public class SlideSelectWidget extends FrameLayout {

	private static final String TAG = "SlideSelectWidget";

	private LinearLayout itemContainer;
	private ImageView thumb;
	private Context context;
	private int itemCount = 0;

	private int thumbHalfWidth;
	private int thumbHalfHeight;
	/**
	 * Item the thumb sits on; onLayout restores the thumb to it through setIndex.
	 */
	int selectedIndex = 0;

	private boolean pressed = false;

	private int downX = 0;
	private int downY = 0;
	/**
	 * Centre x of the last and first items, looked up on the first drag and then cached.
	 */
	private int lastCenterX = -1;
	private int firstCenterX = -1;

	private Animation.AnimationListener animationListener;
	/**item选择侦听器*/
	onItemSelectListener listener;

	/**slider指向的item改变的侦听器*/
	public static interface onItemSelectListener {
		void onItemSelected(int index);
	}

	public SlideSelectWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	/**动画至index点*/
	private void animateToIndex(final int index) {
		// Indexes outside [0, itemCount) are ignored. The thumb is laid out at the target at once,
		// and a TranslateAnimation running from the old-minus-new offset to 0 makes it appear to
		// slide there over 200 ms.
		if (index >= 0 && index < itemCount) {
			selectedIndex = index;

			// get target item
			View view = itemContainer.getChildAt(index * 2);

			Rect hitRect = new Rect();
			Rect targetRect = new Rect();

			// data for start position
			int x = 0, y = 0;

			// data for target position
			int targetX = 0, targetY = 0;

			if (view != null) {
				// gather start position;
				thumb.getHitRect(hitRect);
				x = hitRect.centerX();
				y = hitRect.centerY();

				// gather target position info
				view.getHitRect(targetRect);
				targetX = targetRect.centerX();
				targetY = targetRect.centerY();

				// init to target position
				thumb.layout(targetX - thumbHalfWidth, targetY
						- thumbHalfHeight, targetX + thumbHalfWidth, targetY
						+ thumbHalfHeight);

				QQLog.i(TAG, "onTouchEvent:startanim:");

				// create and start translation animation
				TranslateAnimation animation = new TranslateAnimation(
						Animation.ABSOLUTE, x - targetX, Animation.RELATIVE_TO_SELF,
						0, Animation.ABSOLUTE, y - targetY,
						Animation.RELATIVE_TO_SELF, 0);
				animation.setDuration(200);
				animation.setAnimationListener(animationListener);
				thumb.startAnimation(animation);
			}

		}
	}
    /**选择Index*/
	public void selectIndex(int index) {
		setIndex(index, false);
	}

	/**
	 * Moves the thumb straight to the item. With force false, the current index does nothing;
	 * force true re-places the thumb after layout.
	 */
	public void setIndex(int index, boolean force) {
		if (index >= 0 && index < itemCount) {
			if (force || index != selectedIndex) {
				selectedIndex = index;

				// get target item
				View view = itemContainer.getChildAt(index * 2);

				Rect hitRect = new Rect();
				// gather target position info
				view.getHitRect(hitRect);

				int targetX = hitRect.centerX();
				int targetY = hitRect.centerY();
				// init to target position
				thumb.layout(targetX - thumbHalfWidth, targetY - thumbHalfHeight,
						targetX + thumbHalfWidth, targetY + thumbHalfHeight);
			}
		}
	}
    /**设置item选项改变监听器*/
	public void setListener(onItemSelectListener listener) {
		this.listener = listener;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		itemContainer = (LinearLayout) findViewById(R.id.slide_select_widget_items);
		int childCount = itemContainer.getChildCount();
		if (childCount > 2 && childCount % 2 == 0) {
		}
		// 一排是icon，一排是分割线
		childCount--;
		itemCount = childCount / 2 + 1;

		thumb = new ImageView(getContext());

		int w = context.getResources().getDimensionPixelSize(
				R.dimen.slide_select_widget_thumb_width);
		int h = context.getResources().getDimensionPixelSize(
				R.dimen.slide_select_widget_thumb_height);

		thumb.setBackgroundResource(R.drawable.slide_select_widget_thumb);
		addView(thumb, new LayoutParams(w, h));

		// animation listener
		animationListener = new ThumbAnimationListener(this);

	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every ACTION_DOWN is intercepted so that onTouchEvent sees the gesture; the pressed
		// drawable appears only if the press lands on the thumb.
		boolean result = true;
		int action = ev.getAction();
		Rect hitRect = new Rect();
		thumb.getHitRect(hitRect);

		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			RoofSlideIntercepter.requestSlideIntercept();

			downX = x;
			downY = y;
			if (hitRect.contains(x, y)) {
				pressed = true;
				thumb.setBackgroundResource(R.drawable.slide_select_widget_thumb_pressed);
			}
			break;

		default:
			result = super.onInterceptTouchEvent(ev);
		}

		return result;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Half sizes used to rebuild the thumb's bounds around a centre point.
		thumbHalfWidth = thumb.getWidth() / 2;

		thumbHalfHeight = thumb.getHeight() / 2;

		// super.onLayout re-places the thumb by its layout params, so force puts it back on
		// selectedIndex.
		setIndex(selectedIndex, true);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		Rect hitRect = new Rect();
		thumb.getHitRect(hitRect);

		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;

			if (hitRect.contains(x, y)) {
				pressed = true;

				thumb.setBackgroundResource(R.drawable.slide_select_widget_thumb_pressed);
			}

			break;
		case MotionEvent.ACTION_MOVE:

			// The delta is measured from the previous event, because downX advances each time.
			int moveX = x - downX;
			downX = x;
			downY = y;

			// down is in thumb
			if (pressed) {

				// find new position
				int newCenterX = hitRect.centerX() + moveX;
				int centerY = hitRect.centerY();

				// the first/last item center will be the min/max x where the
				// center of thumb should in
				if (lastCenterX <= 0) {
					View view = itemContainer
							.getChildAt((itemCount - 1) * 2);
					Rect rect = new Rect();
					if (view != null) {
						view.getHitRect(rect);
						lastCenterX = rect.centerX();
					}
				}

				if (firstCenterX < 0) {
					View view = itemContainer.getChildAt(0);
					Rect rect = new Rect();
					if (view != null) {
						view.getHitRect(rect);
						firstCenterX = rect.centerX();
					}
				}

				// update position
				if (lastCenterX > 0 && newCenterX >= firstCenterX
						&& newCenterX < lastCenterX) {
					thumb.layout(newCenterX - thumbHalfWidth, centerY
							- thumbHalfHeight, newCenterX + thumbHalfWidth,
							centerY + thumbHalfHeight);
				}
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			QQLog.i(TAG, "onTouchEvent:action:" + action);

			pressed = false;

			thumb.setBackgroundResource(R.drawable.slide_select_widget_thumb);

			// The width is split evenly among the items. Example: width 300 and 3 items give a
			// segment of 100, so a lift at x 250 gives index 2. Integer division turns any x from
			// -99 to 99 into 0, and the clamp covers the rest.
			int segment = this.getWidth() / itemCount;// 分离的区域

			QQLog.i(TAG, "onTouchEvent:segment:" + segment);

			int index = x / segment;

			if (index >= itemCount) {
				index = itemCount - 1;
			} else if (index < 0) {
				index = 0;
			}

			QQLog.i(TAG, "onTouchEvent:whichindex:" + index);
			// This runs even when the thumb was not pressed, so a tap anywhere snaps the thumb to
			// the tapped segment.
			animateToIndex(index);

			break;

		}

		return true;
	}

}
