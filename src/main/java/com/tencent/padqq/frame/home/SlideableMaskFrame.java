/*
 * Implements a horizontally slidable mask that covers a left and a right frame supplied through
 * SlideMaskFrameObserver. A drag moves the mask with scrollBy, and a release or fling settles it
 * on the main, left or right screen through a Scroller animation. onInterceptTouchEvent decides
 * whether to take a gesture, and onTouchEvent feeds it to the GestureDetector, whose onScroll
 * calls scrollMask and onFling calls settleScreen. computeScroll advances the animation and
 * reports the final state. Both setMaskObserver and setFrameObserver must be called before any
 * touch or screen switch. A negative scrollX reveals the left frame and a positive one reveals the
 * right frame.
 */
package com.tencent.padqq.frame.home;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;

public class SlideableMaskFrame extends FrameLayout {
	private static final String TAG = "SlideableMaskFrame";
	private int touchSlop = 0;
	/**
	 * Width in pixels of mask left visible on a side screen, so the mask travels getWidth() -
	 * coverLimit.
	 */
	private int coverLimit;
	/**
	 * Extra touchable width added to the mask's hit rectangle while the right screen is shown.
	 */
	private int shadowWidth = 0;

	/**
	 * True only when the current gesture's down landed on the mask; onTouchEvent rejects every
	 * event otherwise.
	 */
	private boolean downAvailable = false;

	private boolean intercepting = false;

	private float lastX = -1;
	private float lastY = -1;

	private int screen = SCREEN_MAIN;
	/**
	 * True after an animation ends on a side screen; a down on the mask is then intercepted at
	 * once.
	 */
	boolean screenShown = false;

	/**
	 * Set when a settle animation starts so that computeScroll runs its end step exactly once.
	 */
	private boolean animating = false;

	/**
	 * While set, onInterceptTouchEvent takes every event; snapToRightScreen sets it and
	 * resetScroller clears it.
	 */
	private boolean inputLocked = false;
	private int orientation = -1;

	private static final int SMOOTH_SWITCH_FACE_OFFSET = 4;
	private static final int ANIMATION_TIME = 450;
	private static final int MASK_UNCOVER_VELOCITY = 300;

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_PAUSE_IDLE = 1;
	public static final int SCROLL_STATE_SCROLL = 2;
	public static final int SCROLL_STATE_FLYING = 3;

	public static final int SCREEN_MAIN = 1;
	public static final int SCREEN_LEFT = 2;
	public static final int SCREEN_RIGHT = 3;

	public static final int SLIDEMASK_BECOMELEFT = SCREEN_LEFT;
	public static final int SLIDEMASK_BECOMERIGHT = SCREEN_RIGHT;

	private boolean notifyOnly = false;

	boolean consumeTouch = true;

	FrameHomeSlideMask slideMask;

	SlideableMaskFrame.SlideMaskFrameObserver observer;
	private SlideMaskObserver maskObserver;

	private int scrollState = SCROLL_STATE_IDLE;

	private Scroller scroller;

	private GestureDetector gestureDetector;

	private Context context;

	private FrameLayout maskContainer;

	public SlideableMaskFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = this.context.obtainStyledAttributes(attrs,
				R.styleable.MaskFrame);
		// Reads attribute index 0 of MaskFrame, falling back to 50 pixels.
		coverLimit = (int) typedArray.getDimension(0, 50);
		typedArray.recycle();

		// The mask is inflated here but is added as a child only in initViews.
		slideMask = (FrameHomeSlideMask) ThemeInflater
				.inflate(R.layout.frame_home_slide_mask);
		maskContainer = (FrameLayout) slideMask
				.findViewById(R.id.mask_container);

		slideMask.setClickable(true);
	}

	/**
	 * dx is the finger's rightward movement, so scrollBy(-dx) moves the mask with the finger;
	 * continuous set to true skips layer preparation.
	 */
	private void scrollMask(int dx, boolean continuous) {
		if (dx != 0) {
			// The first movement of a drag switches the state to SCROLL and fires onMaskShown
			// once.
			if (scrollState != SCROLL_STATE_SCROLL) {
				scrollState = SCROLL_STATE_SCROLL;
				logScrollState(scrollState);
				maskObserver.onMaskShown();
			}
			// This is scrollX after the move, so the frame on the side about to be uncovered is
			// shown before the scroll happens.
			int scrollx = getScrollX() - dx;
			if (!continuous) {
				prepareLayers(scrollx);
			}
			scrollBy(-dx, 0);
		}
	}

	/**
	 * Builds the mask's visible rectangle in this view's coordinates; for example, with scrollX
	 * -600 the mask spans from 600 to getWidth()+600.
	 */
	private boolean isPointInMask(int x, int y) {
		Rect rect = new Rect();
		int scrollX = getScrollX();
		rect.left = -scrollX;
		rect.top = 0;
		rect.right = getWidth() - scrollX;
		rect.bottom = slideMask.getHeight();
		if (screen == SCREEN_RIGHT) {
			rect.right += shadowWidth;
		}
		return rect.contains(x, y);
	}

	/**
	 * Picks the target screen and the distance left to travel, where a positive value moves the
	 * mask right; the return value becomes onFling's result.
	 */
	private boolean settleScreen(boolean isFling, float velocityX) {
		QQLog.i(TAG, "flyingadjust:" + isFling);
		QQLog.i(TAG, "vx: " + velocityX);
		boolean isAnimated = false;
		int screenWidth = getWidth();
		int preScreen = screen;
		int scrollOffset = 0;

		int scrollX = getScrollX();
		QQLog.i(TAG, "adjust:scrollX:" + scrollX);
		// positive when the mask has been moved to the right
		int offsetX = -scrollX;
		int absOffset = Math.abs(offsetX);

		if (isFling) {
			int coverWidth = getWidth() - coverLimit;
			// If the mask is already past the cover width, a fling leaves it in place.
			if (absOffset > coverWidth) {
				scrollOffset = 0;
			} else {
				// Flinging outward from main commits to that side, while a fling from a side
				// screen or in the opposite direction returns to main. For example, with width
				// 1000, coverLimit 50, offsetX 200 and positive velocity, scrollOffset is 750 and
				// the mask ends at scrollX -950.
				if (offsetX > 0) {
					if (velocityX > 0) {
						if (screen == SCREEN_MAIN) {
							screen = SCREEN_LEFT;
							scrollOffset = coverWidth - offsetX;
							isAnimated = true;
						} else {
							screen = SCREEN_MAIN;
							scrollOffset = -offsetX;
							isAnimated = true;
						}
					} else if (velocityX < 0) {
						screen = SCREEN_MAIN;
						scrollOffset = -offsetX;
						isAnimated = true;
					} else {
						scrollOffset = 0;
						isAnimated = true;
					}
				} else if (offsetX == 0) {
					if (velocityX > 0) {
						screen = SCREEN_LEFT;
						scrollOffset = coverWidth - offsetX;
						isAnimated = true;
					} else if (velocityX < 0) {
						screen = SCREEN_RIGHT;
						scrollOffset = -coverWidth - offsetX;
						isAnimated = true;
					} else {
						scrollOffset = 0;
						isAnimated = true;
					}

				} else if (offsetX < 0) {
					if (velocityX < 0) {
						if (screen == SCREEN_MAIN) {
							screen = SCREEN_RIGHT;
							scrollOffset = -coverWidth - offsetX;
							isAnimated = true;
						} else {
							screen = SCREEN_MAIN;
							scrollOffset = -offsetX;
							isAnimated = true;
						}
					} else if (velocityX > 0) {
						screen = SCREEN_MAIN;
						scrollOffset = -offsetX;
						isAnimated = true;
					} else {
						scrollOffset = 0;
						isAnimated = true;
					}
				} else {
					isAnimated = true;
				}

			}

		} else {
			// Without a fling, the mask snaps by position: more than half the width uncovered
			// means a side screen. For example, with width 1000, coverLimit 50 and offsetX 600,
			// the mask goes LEFT with scrollOffset 350; with offsetX -600 it goes RIGHT with -350,
			// ending at scrollX 950.
			if (absOffset < screenWidth / 2) {
				screen = SCREEN_MAIN;
				scrollOffset = -offsetX;
			} else {
				if (offsetX >= 0) {
					screen = SCREEN_LEFT;
					scrollOffset = screenWidth - coverLimit - absOffset;
				} else {
					screen = SCREEN_RIGHT;
					scrollOffset = absOffset - (screenWidth - coverLimit);
				}
			}
		}
		// A non-zero distance starts an animation whose end computeScroll reports. Otherwise no
		// animation runs, so idle is reported immediately.
		if (scrollOffset != 0) {
			if (scrollState != SCROLL_STATE_FLYING) {
				scrollState = SCROLL_STATE_FLYING;
				logScrollState(scrollState);
			}
			// The observer is given the screen from before the switch.
			maskObserver.onMaskStateChanged(preScreen, observer
					.getLeftFrame().getVisibility() == VISIBLE);
			startSettleAnimation(scrollOffset);
			this.invalidate();
		} else {
			scrollState = SCROLL_STATE_IDLE;
			logScrollState(scrollState);
			maskObserver.onMaskMoved(screen, SCROLL_STATE_IDLE);
		}
		return isAnimated;

	}

	/**
	 * dx uses the offset convention, so it is negated into scroll coordinates.
	 */
	private void startSettleAnimation(int dx) {
		animating = true;
		scroller.startScroll(getScrollX(), 0, -dx, 0, ANIMATION_TIME);
	}

	/**
	 * Animates to a screen programmatically. Side screens are entered only from main; called on
	 * the opposite side screen, dx stays 0 and this.screen is unchanged, but the state change is
	 * still notified.
	 */
	private void switchScreen(int screen) {
		if (this.screen == screen)
			return;

		int preScreen = this.screen;

		int dx = 0;

		switch (screen) {
			case SCREEN_MAIN : {
				// startScroll with -scrollX brings scrollX back to 0.
				dx = getScrollX();
				this.screen = SCREEN_MAIN;
				break;
			}
			case SCREEN_LEFT :
			case SCREEN_RIGHT : {
				if (this.screen == SCREEN_MAIN) {
					if (screen == SCREEN_LEFT) {
						// Side frames are attached on demand because computeScroll removes both
						// once the mask is back at main.
						if (observer.getLeftFrame().getParent() == null) {
							observer.getContainer().addView(
									observer.getLeftFrame(), 0);
						}
						observer.getRightFrame().setVisibility(GONE);
						observer.getLeftFrame().setVisibility(VISIBLE);

					} else if (screen == SCREEN_RIGHT) {
						if (observer.getRightFrame().getParent() == null) {
							observer.getContainer().addView(
									observer.getRightFrame(), 0);
						}
						observer.getLeftFrame().setVisibility(GONE);
						observer.getRightFrame().setVisibility(VISIBLE);
					}
					this.screen = screen;
					int coverWidth = getWidth() - coverLimit;
					// For example, with width 1000 and coverLimit 50, LEFT gives dx 950, which
					// animates scrollX to -950.
					dx = (screen == SCREEN_LEFT ? 1 : -1) * coverWidth;
				}
				break;
			}
		}

		if (scrollState != SCROLL_STATE_FLYING) {
			scrollState = SCROLL_STATE_FLYING;
			logScrollState(scrollState);
		}
		maskObserver.onMaskStateChanged(preScreen, observer.getLeftFrame()
				.getVisibility() == VISIBLE);

		startSettleAnimation(dx);

		this.invalidate();

	}

	/**
	 * Runs from onFinishInflate, so the scroller and gestureDetector exist only once the view has
	 * been inflated.
	 */
	private void initViews() {
		shadowWidth = context.getResources().getDimensionPixelSize(
				R.dimen.slide_mask_shadow_width);
		if (shadowWidth <= 0) {
			// Falls back to 23dp when the dimension resolves to zero or less.
			shadowWidth = ToolUtils.dip2px(context, 23);
		}

		orientation = getResources().getConfiguration().orientation;

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		QQLog.i(TAG, "init orientation:"
				+ getResources().getConfiguration().orientation);

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The mask is wider than the display by getMaskWidth(); onLayout places that extra part
		// left of the origin.
		int width = screenWidth + slideMask.getMaskWidth();

		addView(slideMask, width, -1);

		QQLog.i(TAG, "init screenWidth:" + screenWidth);

		// snapToRightScreen swaps this for a default Scroller, and resetScroller restores it.
		scroller = new Scroller(context, new BackInterpolator(EasingType.Type.OUT, 0.85f));

		// dragging moves the mask, a fling settles it on a screen
		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// GestureDetector reports the previous position minus the current one, so
						// negating it gives the finger's rightward movement.
						scrollMask((int) -distanceX, false);
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// When this returns true, onTouchEvent skips the position-based settle on
						// release.
						return settleScreen(true, velocityX);
					}

				});
	}

	public void showLeftScreen() {
		switchScreen(SCREEN_LEFT);
	}

	public void logScrollState(int state) {
		switch (state) {
			case SCROLL_STATE_IDLE :
				QQLog.i(TAG, "scrollstate: + SCROLL_STATE_IDLE");
				break;
			case SCROLL_STATE_SCROLL :
				QQLog.i(TAG, "scrollstate: + SCROLL_STATE_SCROLL");
				break;
			case SCROLL_STATE_FLYING :
				QQLog.i(TAG, "scrollstate: + SCROLL_STATE_FLYING");
				break;
			case SCROLL_STATE_PAUSE_IDLE :
				QQLog.i(TAG, "scrollstate: + SCROLL_STATE_PAUSE_IDLE");
				break;
			default :
				QQLog.i(TAG, "scrollstate: + null");
				break;
		}
	}

	/**
	 * 设置滑动的主要内容
	 */
	public void setMaskContent(View view) {
		// Replaces any previous content so that maskContainer holds just this view.
		maskContainer.removeAllViews();
		maskContainer.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	public void setMaskObserver(SlideMaskObserver observer) {
		this.maskObserver = observer;
	}

	public void setFrameObserver(SlideableMaskFrame.SlideMaskFrameObserver observer) {
		this.observer = observer;
	}

	public void showRightScreen() {
		switchScreen(SCREEN_RIGHT);
	}

	public void showMainScreen() {
		switchScreen(SCREEN_MAIN);
	}

	@Override
	public void computeScroll() {
		// Each frame prepares the layers for the current position, scrolls to the interpolated
		// point and requests another frame.
		if (scroller.computeScrollOffset()) {
			int currX = scroller.getCurrX();
			int currY = scroller.getCurrY();

			prepareLayers(getScrollX());
			scrollTo(currX, currY);

			postInvalidate();

		} else if (animating) {
			animating = false;
			observer.getRightFrame().disableChildCache();

			slideMask.disableChildCache();
			observer.getLeftFrame().disableChildCache();

			this.destroyDrawingCache();

			int coverWidth = getWidth() - coverLimit;
			// The mask is at rest only at 0 or ±coverWidth (0, -950 or 950 for width 1000 and
			// coverLimit 50); anything else is reported as PAUSE_IDLE.
			if (Math.abs(getScrollX()) == coverWidth || getScrollX() == 0) {
				scrollState = SCROLL_STATE_IDLE;
				logScrollState(scrollState);
				maskObserver.onMaskMoved(screen, scrollState);

			} else {
				scrollState = SCROLL_STATE_PAUSE_IDLE;
				logScrollState(scrollState);
				maskObserver.onMaskMoved(screen, scrollState);
			}
			QQLog.i(TAG, "getWidth() - mCoverLimit:"
					+ (getWidth() - coverLimit) + "getScrollX:" + getScrollX());
			// Back at exactly 0 on main, both side frames are detached from the container;
			// prepareLayers or switchScreen re-add them.
			if (screen != SCREEN_MAIN) {
				screenShown = true;
			} else if (getScrollX() == 0) {

				// update the frameview state
				observer.getContainer().removeView(observer.getLeftFrame());
				observer.getContainer().removeView(observer.getRightFrame());
				screenShown = false;

			} else {
				screenShown = false;
			}
		}
	}

	/**
	 * Negative scrollx reveals the left frame and positive reveals the right; at 0 nothing
	 * changes. Caching and the visibility swap happen only when the frame is not yet visible.
	 */
	private void prepareLayers(int scrollx) {
		if (scrollx < 0) {
			if (observer.getLeftFrame().getParent() == null) {
				observer.getContainer().addView(observer.getLeftFrame(), 0);
			}
			if (observer.getLeftFrame().getVisibility() != VISIBLE) {
				observer.getLeftFrame().enableChildCache();
				slideMask.enableChildCache();
				observer.getLeftFrame().setDrawingCacheQuality(
						DRAWING_CACHE_QUALITY_HIGH);
				slideMask.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
				observer.getLeftFrame().setVisibility(VISIBLE);
				observer.getRightFrame().setVisibility(GONE);

			}
		} else if (scrollx > 0) {
			if (observer.getRightFrame().getParent() == null) {
				observer.getContainer().addView(observer.getRightFrame(), 0);
			}
			if (observer.getRightFrame().getVisibility() != VISIBLE) {
				observer.getRightFrame().enableChildCache();
				slideMask.enableChildCache();
				observer.getRightFrame().setDrawingCacheQuality(
						DRAWING_CACHE_QUALITY_HIGH);
				slideMask.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
				observer.getRightFrame().setVisibility(VISIBLE);
				observer.getLeftFrame().setVisibility(GONE);

			}
		}
	}

	/**
	 * 进入右边屏
	 */
	public void snapToRightScreen() {
		// Jumps to the right screen without animation, using the device screen width rather than
		// getWidth(). Input stays locked until resetScroller.
		screen = SCREEN_RIGHT;
		if (observer.getRightFrame().getParent() == null) {
			observer.getContainer().addView(observer.getRightFrame(), 0);
		}
		lockInput();
		scroller = new Scroller(context);
		observer.getLeftFrame().setVisibility(View.GONE);
		observer.getRightFrame().setVisibility(View.VISIBLE);
		scrollBy(
				GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth()
						- coverLimit, 0);
	}

	public void resetScroller() {
		scroller = new Scroller(context, new BackInterpolator(EasingType.Type.OUT, 0.85f));
		unlockInput();
	}

	public void lockInput() {
		inputLocked = true;
	}

	public void unlockInput() {
		inputLocked = false;
	}

	public int getCoverLimit() {
		return coverLimit;
	}

	public void setNotifyOnly(boolean notifyOnly) {
		this.notifyOnly = notifyOnly;
	}

	public boolean notifiedOnly() {
		return notifyOnly;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		QQLog.i(TAG, "onConfigurationChanged new orientation:"
				+ newConfig.orientation);
		// The new width is stored in the layout params and takes effect on the next layout pass.
		if (orientation != newConfig.orientation) {
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			int width = screenWidth + slideMask.getMaskWidth();
			slideMask.getLayoutParams().width = width;
			QQLog.i(TAG, "onConfigurationChanged new orientation:"
					+ newConfig.orientation);
		}
		orientation = newConfig.orientation;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		QQLog.i(TAG, "onInterceptTouchEvent:action: " + event.getAction());
		int action = event.getAction();
		// A down starts a new gesture, so the per-gesture flags reset before anything else.
		if (action == MotionEvent.ACTION_DOWN) {
			intercepting = false;
			downAvailable = false;
		}

		// Once intercepting, every later event of the gesture is taken (the final return true).
		if (intercepting) {
			if (action == MotionEvent.ACTION_DOWN) {
				QQLog.i(TAG, "onInterceptTouchEvent:action: " + "down return true");
			}
		} else {
			switch (action) {
				case MotionEvent.ACTION_DOWN : {
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Every down is reported to the mask observer, even one outside the mask.
					maskObserver.onMaskDragged(observer.getLeftFrame()
							.getVisibility() == VISIBLE, x, y);

					// A down outside the mask leaves downAvailable false, so the whole gesture
					// passes to the children.
					if (!isPointInMask(x, y)) {
						downAvailable = false;
						intercepting = false;
						break;
					}
					downAvailable = true;
					intercepting = false;
					lastX = x;
					lastY = y;

					QQLog.i(TAG,
							"onScroll intercept gestureOntouch action: "
									+ event.getAction());
					// The down is fed to the detector here, because onTouchEvent sees the gesture
					// only after interception.
					gestureDetector.onTouchEvent(event);
					if (screenShown) {
						return true;
					}
					break;

				}
				case MotionEvent.ACTION_CANCEL :
				case MotionEvent.ACTION_UP : {
					intercepting = false;
					downAvailable = false;
					break;
				}
				case MotionEvent.ACTION_MOVE : {
					int x = (int) event.getX(0);
					int y = (int) event.getY(0);

					int xD = (int) Math.abs((x - lastX));
					int yD = (int) Math.abs((y - lastY));
					consumeTouch = false;

					gestureDetector.onTouchEvent(event);

					// Takes the gesture once horizontal travel exceeds touchSlop with a slope
					// under 0.6, or on any move while a side screen is shown. For example, xD 20
					// and yD 10 with slop 16 gives a ratio of 0.5, so the gesture is intercepted.
					if ((xD > touchSlop && (0f + yD) / xD < 0.6f)
							|| screen != SCREEN_MAIN) {
						if (downAvailable) {
							intercepting = true;
							lastX = x;
							lastY = y;
						}
					}
					break;
				}
			}
			// while input is locked every event is intercepted
			if (inputLocked) {
				return true;
			} else {
				return intercepting;
			}

		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		try {
			super.onLayout(changed, left, top, right, bottom);
			QQLog.i(TAG, "onlayout orientation:"
					+ getResources().getConfiguration().orientation);
			QQLog.i(TAG, "onlayout slideableWidth:" + slideMask.getWidth());
			// Shifts the mask so its left edge sits at -getMaskWidth().
			slideMask.layout(-slideMask.getMaskWidth(), slideMask.getTop(),
					slideMask.getWidth(), slideMask.getBottom());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		QQLog.i(TAG,
				"onScroll onTouchEvent pointerId: " + event.getPointerId(0)
						+ "downAvilable:" + downAvailable + "action:"
						+ event.getAction());
		// Only gestures whose first pointer has id 0 and whose down landed on the mask are
		// handled.
		if (event.getPointerId(0) != 0 || !downAvailable) {
			return false;
		}

		if (action == MotionEvent.ACTION_DOWN) {
			// A new touch freezes a running settle animation where it is; computeScroll's end step
			// still runs because animating stays set.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
		}

		consumeTouch = true;

		// When the detector did not consume a release or cancel, for instance with no fling, the
		// mask settles by position and the gesture flags reset.
		if (!gestureDetector.onTouchEvent(event)) {
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL || action == 6) {

				settleScreen(false, 0);
				intercepting = false;
				downAvailable = false;
			}
		}

		return true;
	}

	/**
	 * Supplies the two side frames and the container they are added to and removed from.
	 */
	public interface SlideMaskFrameObserver {

		public CachedFrameLayout getRightFrame();

		public CachedFrameLayout getLeftFrame();

		public HomeLayoutBase getContainer();

	}
}
