/*
 * Turns touch events into changes of the header's top padding, then passes every event on to
 * ExpandableListView. DOWN records the y position and whether the first row is showing. MOVE pulls
 * the header open or pushes it shut by the finger's travel. UP or CANCEL snaps a partly open
 * header fully open or fully shut. attachHeader must run before collapseHeader, since the padding
 * helper uses headerView.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Expandable list with a pull-down header hidden by negative top padding: -headerHeight is
 * collapsed, 0 fully open. The listener hears when a pull starts from collapsed and when the
 * header is pushed back.
 */
public class IphoneTreeView extends ExpandableListView {

	private TopHeadShowListener topHeadListener;
	private View headerView;
	private int headerHeight;
	private float lastTouchY = 0;
	private boolean atTop = false;

	public IphoneTreeView(Context context) {
		super(context);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void setHeaderPadding(int value) {
		headerView.setPadding(headerView.getPaddingLeft(), value,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
	}

	public void attachHeader(View view, int height) {
		headerView = view;
		headerHeight = height;
		addHeaderView(view);
	}

	public void collapseHeader() {
		setHeaderPadding(-headerHeight);
	}

	public void setTopHeadListener(TopHeadShowListener listener) {
		this.topHeadListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (headerView != null) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				atTop = false;
				int padding = headerView.getPaddingTop();
				// The integer division runs first: headerHeight 100 gives 40, and 99 gives 38.
				// With height 100, a release at padding -30 opens the header to 0, a release at
				// -60 collapses it to -100, and a release at 0 or -100 leaves it as it is.
				int snap = headerHeight / 5 * 2;
				if (padding < 0 && padding >= -snap) {
					setHeaderPadding(0);
				} else if (padding < -snap && padding > -headerHeight) {
					collapseHeader();
				}
			} else if (action == MotionEvent.ACTION_DOWN) {
				lastTouchY = event.getY();
				atTop = getFirstVisiblePosition() == 0;
			} else if (action == MotionEvent.ACTION_MOVE) {
				// A positive delta means the finger moved up. The -1 and 1 thresholds below ignore
				// moves of a pixel or less.
				float delta = lastTouchY - event.getY();
				lastTouchY = event.getY();
				// A pull opens the header only while the list shows its first row and the gesture
				// started there, so scrolling back to the top in the middle of a gesture does not
				// pull it.
				if (delta < -1 && getFirstVisiblePosition() == 0 && atTop && topHeadListener != null) {
					if (headerView.getPaddingTop() <= -headerHeight) {
						topHeadListener.onTopHeadShow();
					}
					setHeaderPadding(Math.min(0, headerView.getPaddingTop() - (int) delta));
				}
				if (delta > 1 && topHeadListener != null) {
					int py = headerView.getPaddingTop() - (int) delta;
					if (py < -headerHeight) {
						py = -headerHeight;
						if (headerView.getPaddingTop() > -headerHeight) {
							topHeadListener.onTopHeadHide();
						}
					}
					setHeaderPadding(py);
				}
				if (getFirstVisiblePosition() != 0) {
					atTop = false;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Told when the pull-down header starts to show and when it is hidden again.
	 */
	public interface TopHeadShowListener {
		public void onTopHeadShow();

		public void onTopHeadHide();
	}
}
