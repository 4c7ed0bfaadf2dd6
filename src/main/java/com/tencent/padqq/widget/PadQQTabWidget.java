/*
 * Draws a selection indicator inside a frame layout and moves it under whichever item of a tab
 * host view gets picked. The constructor reads five XML attributes: the indicator background, the
 * required tab host id, the animation duration, the fill mode and the initial index.
 * onFinishInflate then adds the indicator, finds the tab host and hooks up click handling. A click
 * or a call to selectTab lays the indicator over the chosen item and, when animating, slides it
 * from the position recorded in lastX and lastY. The item is marked selected and the listener told
 * once that slide ends. onLayout makes the initial selection on the first pass and afterwards
 * keeps the indicator over the selected item.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.padqq.R;

import java.util.HashMap;

public class PadQQTabWidget extends FrameLayout {

	public static final String TAG = "PadQQCustomTabWidget";

	private ImageView indicator;
	private ViewGroup tabHost;

	private int indicatorOffsetX; // 指针图标的宽的一半
	private int indicatorOffsetY; // 指针图标的高的一半
	private int indicatorBackgroundRes; // 指针控件的背景资源
	private int initialIndex = 0; // tabWidget初次加载时默认选择项目的索引

	/**
	 * Left and top last given to the indicator; selectTab starts its slide from here, and both
	 * selectTab and placeIndicator update it.
	 */
	private int lastX = 0;
	private int lastY = 0;

	boolean pendingSelection = false;
	private int tabHostId;
	/**
	 * True until the first onLayout picks the initial tab; setSelectedIndex clears it so that pass
	 * cannot override an explicit choice, and setInitialIndex only has effect while it is set.
	 */
	private boolean firstLayout = true;
	/**
	 * When true the indicator is stretched over the item's full bounds; otherwise it keeps its own
	 * size and is centred on the item.
	 */
	private boolean fillIndicator = false;
	private int animationDuration = 300; // 指针移动的间隔时间 毫秒
	private Interpolator animationInterpolator = null;
	View selectedView = null; // indicator移动的时候选中的布局节点

	OnTabItemSelectedListener selectedListener = null;
	HashMap clickListeners = new HashMap(); // 设置tabItem点击监听事件
	
	/**
	 * Used when the tab host is a plain ViewGroup. Clicking the current item does nothing;
	 * otherwise the old item is deselected and the clicked one becomes selectedView before
	 * selectTab, which keeps it unselected until the slide ends.
	 */
	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != selectedView) {
				if (selectedView != null) {
					selectedView.setSelected(false);
				}
				selectedView = v;
				selectTab(v, true); // 切换tabItem
			}
		}
	};

	/**
	 * Completes an animated selection: only at the end of the slide does the new item get its
	 * selected state and the listener hear of it, so listeners see the item after the indicator
	 * has arrived.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			selectedView.setSelected(true);

			if (selectedListener != null) {
				selectedListener.onTabItemSelected(selectedView);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	public PadQQTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read by position in the styleable array: 0 indicator background, 1 tab
		// host id, 2 duration, 3 fill flag, 4 initial index; unset ones keep the field defaults.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PadQQCustomTabWidget);

		indicatorBackgroundRes = a.getResourceId(0, 0);
		tabHostId = a.getResourceId(1, 0);

		// Tab host view must be specified
		if (tabHostId == 0) {
			throw new IllegalArgumentException(
					"PadQQCustomTabWidget: mTabHostId must be specified.");
		}

		animationDuration = a.getInteger(2, animationDuration);
		fillIndicator = a.getBoolean(3, fillIndicator);
		initialIndex = a.getInteger(4, initialIndex);

		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 绑定点击事件到切换tabItem的布局节点上
		indicator = new ImageView(getContext());
		indicator.setBackgroundResource(indicatorBackgroundRes);
		// Inserted at child index 0, so the frame layout draws it first, beneath the tab items.
		addView(indicator, 0, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		try {
			// findViewById searches this layout's own descendants, so the tab host must sit inside
			// this widget; a view that is not a ViewGroup is rejected with a RuntimeException.
			tabHost = (ViewGroup) findViewById(tabHostId);
		} catch (ClassCastException e) {
			e.printStackTrace();
			throw new RuntimeException(
					"PadQQCustomTabWidget: mTabHost must be an instance of ViewGroup");
		}
		if (tabHost == null) {
			throw new RuntimeException(
					"PadQQCustomTabWidget: can't find the mTabHost by the given id.");
		}
		// Only the tab host's current children get listeners, so items added later need another
		// call to bindTabClicks.
		bindTabClicks();
	}

	/**
	 * 遍历子控件注册tabItem的点击事件
	 */
	public void bindTabClicks() {
		// An AdapterView gets a single item-click listener with the same re-click and deselect
		// rules as tabClickListener; any other ViewGroup gets tabClickListener set on each direct
		// child.
		if (tabHost instanceof AdapterView) {
			((AdapterView) tabHost)
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView parent, View view,
								int position, long id) {
							if (view != selectedView) {
								if (selectedView != null) {
									selectedView.setSelected(false);
								}
								selectedView = view;
								selectTab(selectedView, true);
							}
						}
					});
		} else {
			int count = tabHost.getChildCount();
			for (int i = 0; i < count; ++i) {
				View child = tabHost.getChildAt(i);
				child.setOnClickListener(tabClickListener);
			}
		}
	}

	/**
	 * 动态设定tabWidget的选择指示器的背景资源
	 * 
	 * @param res
	 *            background
	 */
	public void setIndicatorBackground(int res) {
		indicator.setBackgroundResource(res);
	}

	/**
	 * 动态给tabItem设定点击监听事件
	 * 
	 * @param index
	 *            给指定tabItem设置
	 * @param l
	 *            点击后回调
	 */
	public void setTabClickListener(int index, OnClickListener l) {

		if (l != null) {
			// Keys are autoboxed Integer indexes, so remove passes Integer.valueOf to match the
			// same key; a null listener removes the entry.
			clickListeners.put(index, l);
		} else {
			clickListeners.remove(Integer.valueOf(index));
		}
	}

	/**
	 * 设置选择tab
	 */
	public void selectTabById(final int position, final boolean isAnimation) {
		// The argument is looked up as a view id inside the tab host, not as a child index; an
		// unknown id gives null, and selectTab then does nothing.
		View view = tabHost.findViewById(position);
		selectTab(view, isAnimation);
	}

	/**
	 * indicator 时接入一个drawable
	 * 
	 * @param drawable
	 */
	public void setIndicatorDrawable(Drawable drawable) {
		indicator.setBackgroundDrawable(drawable);
	}

	/**
	 * 选择tab
	 * 
	 * @param view
	 *            indicator移动到点击的布局节点
	 * @param isAnimation
	 * */
	public void selectTab(View view, boolean isAnimation) {
		// A zero duration turns every selection into an immediate one, so the end-of-animation
		// callback is never involved.
		if (animationDuration == 0) {
			isAnimation = false;
		}

		if (view != null) {
			Rect rect = new Rect();
			// getHitRect gives the item's bounds in its parent's coordinates, and the indicator is
			// laid out directly against them.
			view.getHitRect(rect);

			int left;
			int top;

			if (fillIndicator) {
				left = rect.left;
				top = rect.top;
				indicator.layout(rect.left, rect.top, rect.right, rect.bottom);
			} else {
				// Centring example: with a 40-pixel-wide indicator (offset 20) over an item
				// spanning 100 to 200, left is 150 - 20 = 130; the offsets stay 0 until onLayout
				// has run.
				left = rect.centerX() - indicatorOffsetX;
				top = rect.centerY() - indicatorOffsetY;
				indicator.layout(left, top, left + indicator.getWidth(), top
						+ indicator.getHeight());
			}

			if (selectedView != null) {
				selectedView.setSelected(false);
			}

			selectedView = view;

			// The indicator is already laid out at its new place, so the animation starts it
			// shifted by old minus new and slides to zero shift; from lastX 100 to left 300,
			// fromXDelta is -200, so it appears at 100 and moves right to 300.
			if (isAnimation) {
				TranslateAnimation ta = new TranslateAnimation(
						Animation.ABSOLUTE, lastX - left, // fromXDelta
						Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
						lastY - top // fromYDelta
						, Animation.RELATIVE_TO_SELF, 0);

				ta.setDuration(animationDuration);
				ta.setAnimationListener(animationListener);
				if (animationInterpolator != null) {
					ta.setInterpolator(animationInterpolator);
				}

				indicator.startAnimation(ta);
			} else {
				// Without animation the item is selected and the listener notified at once.
				selectedView.setSelected(true);

				if (selectedListener != null) {
					selectedListener.onTabItemSelected(selectedView);
				}
			}
			// Recorded even while a slide is still running, so the next selection starts from this
			// target.
			lastX = left;
			lastY = top;
		}
	}

	/**
	 * animation Interpolator xml 中没有这个设置,需要自己设置
	 * 
	 * @param animationInterpolator
	 */
	public void setAnimationInterpolator(Interpolator animationInterpolator) {
		this.animationInterpolator = animationInterpolator;
	}
	
	public void setOnTabItemSelectedListener(OnTabItemSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	/**
	 * 如何fill the indicator 为true时高度占整个tabItem
	 * 
	 * @param fill
	 *            true || false
	 */
	public void setFillIndicator(boolean fill) {
		this.fillIndicator = fill;
		// Re-places the indicator at once over the current item in the new mode; with no selected
		// item nothing moves.
		selectTab(selectedView, false);
	}

	
	public View getSelectedView() {
		return selectedView;
	}

	/**
	 * animation time span 资源中的设置类型为integer 毫秒
	 * 
	 * @param animationDuration
	 */
	public void setAnimationDuration(int animationDuration) {
		this.animationDuration = animationDuration;
	}

	/**
	 * 获取当前选择项目的索引
	 */
	public int getSelectedIndex() {
		// Gives -1 when nothing is selected or when the selected view is not a direct child of the
		// tab host, as can happen after selectTabById picks a deeper view.
		return tabHost.indexOfChild(selectedView);
	}

	/**
	 * 设置第index项布局为选择状态
	 * 
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		// An out-of-range index gives null and leaves the selection unchanged. This path marks the
		// item selected and requests a layout, with no animation and no listener call; the next
		// onLayout moves the indicator through placeIndicator.
		View select = tabHost.getChildAt(index);
		if (select != null) {
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			selectedView = select;
		} else {
			return;
		}
		firstLayout = false;
		selectedView.setSelected(true);
		requestLayout();
	}

	public int getAnimationDuration() {
		return animationDuration;
	}

	/**
	 * only takes effect before first layout
	 * 
	 * @param initialIndex
	 */
	public void setInitialIndex(int initialIndex) {
		// After the first layout the call is ignored.
		if (firstLayout) {
			this.initialIndex = initialIndex;
		}
	}

	/**
	 * @return interpolator;
	 */
	public Interpolator getAnimationInterpolator() {
		return animationInterpolator;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Read after the super call has laid out the indicator, so selectTab and placeIndicator
		// centre it with its current half sizes.
		indicatorOffsetX = indicator.getWidth() / 2; // 指示器图片的宽的一半
		indicatorOffsetY = indicator.getHeight() / 2; // 指示器图片的高的一半

		if (firstLayout) {
			// Expects initialIndex to be a valid child index of the tab host; the chosen child
			// also takes focus.
			View v = tabHost.getChildAt(initialIndex);
			selectTab(v, false);
			v.requestFocus();
			firstLayout = false;
		} else {
			// Later layouts, such as after a size change or setSelectedIndex, snap the indicator
			// back over the selected item without animation or listener calls.
			placeIndicator(selectedView);
		}
	}

	/**
	 * 放置指示器
	 * 
	 * @param view
	 */
	private void placeIndicator(View view) {
		// Uses the same placement as selectTab but only moves the indicator and records lastX and
		// lastY; selection state and listeners are left alone.
		if (view != null) {
			Rect rect = new Rect();
			view.getHitRect(rect);

			int left;
			int top;

			if (fillIndicator) {
				left = rect.left;
				top = rect.top;
				indicator.layout(rect.left, rect.top, rect.right, rect.bottom);
			} else {
				/** 指示器偏移量 */
				left = rect.centerX() - indicatorOffsetX;
				top = rect.centerY() - indicatorOffsetY;

				indicator.layout(left, top, left + indicator.getWidth(), top
						+ indicator.getHeight());
			}
			lastX = left;
			lastY = top;
		}
	}

	/**
	 * Receives the item that became selected, after the slide when the selection was animated.
	 */
	public interface OnTabItemSelectedListener 
	{
		public void onTabItemSelected(View view);
	}

}
