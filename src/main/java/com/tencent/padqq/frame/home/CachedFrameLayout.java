/*
 * FrameLayout whose children's drawing caches can be switched on together and switched off again
 * with the layout's own cache dropped.
 */
package com.tencent.padqq.frame.home;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

//用于缓存其中绘制内容
public class CachedFrameLayout extends FrameLayout {

	public CachedFrameLayout(Context context) {
		super(context);
	}

	public CachedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CachedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void enableChildCache()
	{
		setChildrenDrawnWithCacheEnabled(true);
    	setChildrenDrawingCacheEnabled( true );
	}
	
	public void disableChildCache()
	{
		setChildrenDrawnWithCacheEnabled(false);
    	setChildrenDrawingCacheEnabled( false );
    	// Destroying the layout's cache as well means a later draw cannot reuse a stale bitmap.
    	destroyDrawingCache();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
