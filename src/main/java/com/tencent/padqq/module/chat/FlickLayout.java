/*
 * Declares a LinearLayout subclass whose constructors both run init, and a listener interface with
 * start and end callbacks that setFlickTouchListener stores for the layout.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that holds a FlickLayout.FlickTouchListener; layout and touch interception are left
 * to LinearLayout.
 */
public class FlickLayout extends LinearLayout{
	private float downX;
	private float downY;
	
	private FlickLayout.FlickTouchListener touchListener;
	
	
	
	public FlickLayout(Context context) {
		super(context);
		
		init();
	}

	public FlickLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init(){
	}
	
	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setFlickTouchListener(FlickLayout.FlickTouchListener listener){
		touchListener = listener;
	}
	
	/**
	 * Passes the layout bounds unchanged to LinearLayout.
	 */
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		super.onLayout(arg0, arg1, arg2, arg3, arg4);
	}

	/**
	 * Returns LinearLayout's own decision, so this layout claims no touches of its own.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}
	
	/**
	 * Callbacks around a flick; onFlickEnd carries a success flag.
	 */
	public interface FlickTouchListener {
		public void onFlickStart();

		public void onFlickEnd(boolean success);
	}
}
