/*
 * An ImageView that sets a pressed flag on ACTION_DOWN and clears it on ACTION_UP or
 * ACTION_CANCEL, invalidating each time. onDraw draws the image twice while the flag is set.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ChatToolsImgBtn extends ImageView{
	private boolean pressed;
	
	public ChatToolsImgBtn(Context context){
		super(context);
	}
	
	public ChatToolsImgBtn(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public ChatToolsImgBtn(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		if(pressed){
			super.onDraw(canvas);
		}
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			pressed = true;
			this.invalidate();
		}else if((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)){
			// invalidate only schedules a redraw, which runs after this handler returns, so that
			// drawing already sees pressed as false.
			this.invalidate();
			pressed = false;
		}
		return super.onTouchEvent(event);
	}
}
