/*
 * Lays its children side by side, each as wide as this view, and pages between them horizontally.
 * onInterceptTouchEvent takes a gesture over once it moves sideways past the touch slop at a
 * shallow angle; onTouchEvent then drags the offset and, on release, picks a target screen by
 * fling speed or nearest position. snapToScreen starts a Scroller animation that computeScroll
 * drives each frame, committing currentScreen and notifying the listener only when it ends.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.tencent.padqq.frame.RoofSlideIntercepter;
import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.util.QLog;

public class EmoScrollView extends ViewGroup {
	
	private static final int INVALID_SCREEN = -1;	
	private static final int TOUCH_STATE_REST = 0;	
	private static final int TOUCH_STATE_SCROLLING = 1;	
	/**
	 * Fling threshold in pixels per second, because onTouchEvent computes velocity in 1000 ms
	 * units.
	 */
	private static final int SNAP_VELOCITY = 300;	
	// a horizontal drag is only taken over when it is flatter than 30 degrees
	private static final double TAN30 = Math.tan(Math.toRadians(30));
	
	private int defaultScreen = 0;	
	
	/**
	 * Target of a snap in progress; INVALID_SCREEN means computeScroll has no screen change to
	 * commit.
	 */
	private int nextScreen = INVALID_SCREEN;	
	
	private Scroller scroller;	
	
	private int currentScreen;	
	private float lastTouchX;	
	private float lastTouchY;	
	
	private int touchState = TOUCH_STATE_REST;	
	
	private int touchSlop;	
	
	private VelocityTracker velocityTracker;	
	
	/**
	 * Width at the previous layout; starting at 0, the first layout with a real width snaps so the
	 * offset matches currentScreen.
	 */
	private int lastWidth;
	
	private EmoScrollView.OnScreenChange onScreenChangeListener;
	
	public EmoScrollView(Context context) {
		this(context, null);
	}

	public EmoScrollView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public EmoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		scroller = new Scroller(getContext());
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	private void recycleVelocityTracker(){
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	  
    /**
     * Requests made while an animation is running are dropped. The animation lasts as many
     * milliseconds as pixels travelled: width 400, scrollX 0 and screen 1 give 400 ms.
     */
    private void snapToScreen(int whichScreen) {  
        if (!scroller.isFinished())  
            return;  
          
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));  
        boolean changingScreens = whichScreen != currentScreen;  
          
        nextScreen = whichScreen;  
          
        View focusedChild = getFocusedChild();  
        if (focusedChild != null && changingScreens  
                && focusedChild == getChildAt(currentScreen)) {  
            focusedChild.clearFocus();  
        }  
          
        final int newX = whichScreen * getWidth();  
        final int delta = newX - getScrollX();  
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));  
        invalidate();  
    }  
  
    /**
     * Rounds to the nearest screen by adding half a width: width 400 and scrollX 250 give
     * (250+200)/400 = 1, while scrollX 150 gives 0.
     */
    private void snapToDestination() {  
        final int screenWidth = getWidth();  
        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;  
        snapToScreen(whichScreen);  
    }  
    
    public void setOnScreenChangeListener(EmoScrollView.OnScreenChange listener){
    	onScreenChangeListener = listener;
    }

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame scrolls to its position and asks for another draw;
		// once it stops, the pending target is clamped again, stored as currentScreen and
		// reported.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}else if (nextScreen != INVALID_SCREEN){
			currentScreen = Math.max(0, Math.min(nextScreen, getChildCount() - 1));  
        	nextScreen = INVALID_SCREEN;
            if(onScreenChangeListener != null)
            	onScreenChangeListener.onScreenChanged(currentScreen);
        }
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		int action = ev.getAction();
		
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST))
			return true;		
		
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(x-lastTouchX);
			int yDiff = (int) Math.abs(y-lastTouchY);
			if (xDiff != 0) {
				// Sideways wins only below tan 30°, about 0.577: 20 px across and 10 down gives
				// 0.5 and is intercepted if 20 exceeds the slop, while 20 across and 15 down gives
				// 0.75 and stays with the child. A move with no horizontal change is not
				// intercepted.
				double tan = yDiff/(double)xDiff;
				if ((xDiff > touchSlop) && tan < TAN30) {
					QQLog.i("", "EmoScrollView xDiff:" + xDiff + "touchSlop:" + touchSlop + "tan30:" + tan);
					touchState = TOUCH_STATE_SCROLLING;
				}else {
					if (velocityTracker != null) {
						velocityTracker.addMovement(ev);
					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:{
			QQLog.i("", "EmoScrollView intercept action:" + action);
			RoofSlideIntercepter.requestSlideIntercept();
			recycleVelocityTracker();
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			
			velocityTracker.addMovement(ev);
			
			lastTouchX = x;
			lastTouchY = y;
			// A down that lands during a snap animation is intercepted at once, so the moving page
			// can be caught.
			touchState = (scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:{
			QQLog.i("", "EmoScrollView intercept action:" + action);
			touchState = TOUCH_STATE_REST;
			recycleVelocityTracker();
			break;
		}
		}
		QLog.i("EmoScrollView", "EmoScrollView " + "onInterceptTouchEvent return:" + (touchState != TOUCH_STATE_REST));
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
			if (view.getVisibility() != View.GONE) {
				final int width = getMeasuredWidth();
				view.layout(childLeft, 0, childLeft + width,
						getMeasuredHeight());
				childLeft += width;
			}
		}
		
		int currentWidth = getWidth();
		// Only a width change re-snaps, moving the offset to currentScreen times the new width.
		if(currentWidth != lastWidth){
			lastWidth = currentWidth;
			snapToScreen(currentScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() < 1) {
			return false;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		int action = ev.getAction();
		float x = ev.getX();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:{
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			touchState = TOUCH_STATE_SCROLLING;
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			if(touchState == TOUCH_STATE_SCROLLING){
				// A finger moving left gives a positive delta toward later screens; going back is
				// clamped at scrollX 0, so scrollX 30 with delta -50 scrolls by -30.
				final int delta = (int)(lastTouchX - x);
				lastTouchX = x;
				int scrollx = getScrollX();
				if (delta < 0) {
					if (scrollx > 0) {
						scrollBy(Math.max(-scrollx, delta), 0);
					}
				}else if (delta > 0) {
					// Room before the last child's right edge meets this view's right edge: three
					// 400 px screens at scrollX 700 leave 1200-700-400 = 100, so a delta of 150
					// scrolls only 100.
					int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollx - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, delta), 0);
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:{
			
			QQLog.i("", "EmoScrollView onTouch action:" + action);
			if (touchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTrack = velocityTracker;
				 velocityTracker.computeCurrentVelocity(1000);  
				 int velocityX = (int)velocityTrack.getXVelocity();  
				 // Positive velocity means the finger moved right, so a fast fling goes back one
				 // screen and a fast leftward fling goes forward one; slower releases, or flings
				 // past the first or last screen, land on the nearest screen.
				 if (velocityX > SNAP_VELOCITY && currentScreen > 0) {  
					 snapToScreen(currentScreen-1);  
                 }else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount()-1) {
                	 snapToScreen(currentScreen+1);
                 }else {
                	 snapToDestination();
                 }
				 recycleVelocityTracker(); 
			}
			
			
			break;
		}
		case MotionEvent.ACTION_CANCEL:{
			QQLog.i("", "EmoScrollView onTouch action:" + action);
			touchState = TOUCH_STATE_REST;
			recycleVelocityTracker();
			break;
		}
		}
		return true;
	}

	public interface OnScreenChange {
		void onScreenChanged(int currentScreenIndex);
	}
}
