/*
 * Builds a four-frame dot indicator of three circles, each frame drawn into a bitmap the first
 * time draw runs with no frames and shown for 800 ms. Style 0 plays once, lighting dots 1 to 3 in
 * turn with earlier dots gray and later ones not yet drawn, then ending on three gray dots; style
 * 1 loops through frames highlighting dot 3, none, dot 1 and dot 2. Any other style sets no
 * one-shot mode and builds no frames.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

public class CustomDrawable2 extends AnimationDrawable{

	private static final int gap = 5;
	/**
	 * Circle radius in px, scaled by density in the constructor; the gap between circles is not
	 * scaled.
	 */
	int dotRadius = 4;
	int style = 0;

	public CustomDrawable2(Context context, int style)
	{
		super();
		this.style = style;
		if(this.style == 0)
		{
			setOneShot(true);
		}
		else if(this.style == 1)
		{
			setOneShot(false);
		}
		setVisible(true, true);
		
		float density = context.getResources().getDisplayMetrics().density;
		dotRadius = (int) (density * dotRadius);
	}

	
	private float getDotX(int dot, int frame){
	 
		// The first center sits one radius in and each next one a diameter plus gap further, so
		// radius 4 gives centers 4, 17 and 30; the frame argument does not change the result.
		float x = dotRadius;
		if(dot > 1){
		    x = getDotX(dot - 1, frame) + dotRadius * 2 + gap;
		}
		return x;
	}
	private void drawFrame(int frame, Canvas canvas, Paint paint){
		if(this.style == 0)
		{
			if(frame==1){
				// Colors are given without an alpha byte, so each setAlpha(255) is what makes them
				// opaque; centers at y = dotRadius make circles fill the full height.
				paint.setColor(0x50aceb);
	
					paint.setAlpha(255);
					canvas.drawCircle(getDotX(1, frame), dotRadius, dotRadius, paint);
	
			}
			else if(frame==2){
				paint.setColor(0x666666);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(1, frame), dotRadius, dotRadius, paint);
				
				paint.setColor(0x50aceb);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(2, frame), dotRadius, dotRadius, paint);
	
			}
			else if(frame==3)
			{				paint.setColor(0x666666);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(1, frame), dotRadius, dotRadius, paint);
				
				// Reuses the gray paint set just above.
				canvas.drawCircle(getDotX(2, frame), dotRadius, dotRadius, paint);
			
				paint.setColor(0x50aceb);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(3, frame), dotRadius, dotRadius, paint);
	
			}
			else if(frame==4)
			{
				
				paint.setColor(0x666666);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(1, frame), dotRadius, dotRadius, paint);
				
				canvas.drawCircle(getDotX(2, frame), dotRadius, dotRadius, paint);
				
				
				canvas.drawCircle(getDotX(3, frame), dotRadius, dotRadius, paint);
	
			}
		}
		else if(this.style == 1)
		{
			if(frame==1){
				paint.setColor(0x666666);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(1, frame), dotRadius, dotRadius, paint);
				
				canvas.drawCircle(getDotX(2, frame), dotRadius, dotRadius, paint);
				
				paint.setColor(0x50aceb);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(3, frame), dotRadius, dotRadius, paint);
	
			}
			else if(frame == 2)
			{				paint.setColor(0x666666);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(1, frame), dotRadius, dotRadius, paint);
				
				canvas.drawCircle(getDotX(2, frame), dotRadius, dotRadius, paint);
				
				canvas.drawCircle(getDotX(3, frame), dotRadius, dotRadius, paint);

			}
			else if(frame==3)
			{			
				paint.setColor(0x50aceb);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(1, frame), dotRadius, dotRadius, paint);
	
				paint.setColor(0x666666);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(2, frame), dotRadius, dotRadius, paint);
				
				
				canvas.drawCircle(getDotX(3, frame), dotRadius, dotRadius, paint);
	
			}
			else if(frame==4)
			{
				
				paint.setColor(0x666666);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(1, frame), dotRadius, dotRadius, paint);
				
				paint.setColor(0x50aceb);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(2, frame), dotRadius, dotRadius, paint);
				
				paint.setColor(0x666666);
				paint.setAlpha(255);
				canvas.drawCircle(getDotX(3, frame), dotRadius, dotRadius, paint);

			}
		}
		
	}
	
	@Override
	public void draw(Canvas canvas){
		if(getNumberOfFrames() == 0){
			Paint paint = new Paint();
			if(this.style == 0)
			{
				// Each frame is also painted straight onto the current canvas while the list is
				// built, before super.draw paints the current frame over them.
				for(int i = 1; i <= 4; i++)
				{
					Bitmap bmp = Bitmap.createBitmap(getIntrinsicWidth(), getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bmp);
					drawFrame(i, c, paint);
					canvas.drawBitmap(bmp, 0, 0, paint);
					addFrame(new BitmapDrawable(bmp), 800);
				}
			}
			else if(this.style == 1)
			{
				for(int i = 1; i <= 4; i++)
				{
					Bitmap bmp = Bitmap.createBitmap(getIntrinsicWidth(), getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bmp);
					drawFrame(i, c, paint);
					canvas.drawBitmap(bmp, 0, 0, paint);
					addFrame(new BitmapDrawable(bmp), 800);
				}
			}
		}
		
		super.draw(canvas);
		
		start();
	}
	
	/**
	 * Intrinsic width of this drawable.
	 * @return desired width of this drawable
	 */
	@Override
	public int getIntrinsicWidth(){
		// Three diameters plus 10 px for two 5 px gaps; at radius 4 this is 34, the right edge of
		// the third dot at 30 + 4.
		return dotRadius * 2 * 3+10;
	}

	/**
	 * Intrinsic height of this drawable.
	 * @return desired height of this drawable
	 */
	@Override
	public int getIntrinsicHeight(){
		return dotRadius * 2;
	}
}
