/*
 * A GridView that detects taps itself instead of relying on its own item clicks. On ACTION_DOWN it
 * records the cell under the finger and clears handled. Move events are dropped. On ACTION_UP it
 * calls gestureListener.onItemClick when the finger lifts on the same cell and handled is still
 * false. Every event first goes to a GestureDetector whose long-press and double-tap handling are
 * turned off.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

public class EmoGridView extends GridView {
	private int pressedPosition = -1;
	boolean handled = false;
	
	EmoGridView.EmoGestureListener gestureListener;
	
	private GestureDetector.OnGestureListener gestureCallback= new EmoGridGestureListener(this);
	
	private GestureDetector gestureDetector = new GestureDetector(gestureCallback);

	public EmoGridView(Context context){
		this(context, null);
	}
	
	public EmoGridView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public EmoGridView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		gestureDetector.setOnDoubleTapListener(null);
        gestureDetector.setIsLongpressEnabled(false);
	}
	
	public void setGestureListener(EmoGridView.EmoGestureListener gestureListener){
		this.gestureListener = gestureListener;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionevent) {
		 gestureDetector.onTouchEvent(motionevent);
		 boolean flag = false;
		 
		 int action = motionevent.getAction();
		 int x = (int) motionevent.getX();
		 int y = (int) motionevent.getY();
		 
		 // The action codes 0, 1 and 2 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE.
		 if(action == 0){
			 this.handled = false;
			 this.pressedPosition = pointToPosition(x, y);
		 }else if(action == 2){
			 // Move events are swallowed and not passed on to the grid
			 return flag;
		 }else {
			if (action == 1 && !handled) {
				int postion = pointToPosition(x, y);
				// A press that began on empty space yields INVALID_POSITION and fires nothing.
				// gestureListener must be set before a tap completes, since it is called without a
				// null check.
				if(pressedPosition == postion && pressedPosition != GridView.INVALID_POSITION){
					gestureListener.onItemClick(this, this.pressedPosition);
				}
			}
		}
		
		// Events that are not moves still reach GridView after the tap check.
		flag = super.dispatchTouchEvent(motionevent);
		return flag;
	}

	public interface EmoGestureListener {
		void onItemClick(EmoGridView parent, int pressedPosition);
		void onItemLongClick(EmoGridView parent, int pressedPosition);
	}
}
