/*
 * Builds a looping four-frame progress indicator of four white squares in a row, one per frame
 * larger and brightest. On a draw with no frames, each frame is rendered into a bitmap by
 * drawFrame, which places squares with computeDotRect and sets their opacity with getDotAlpha, and
 * added for 200 ms; every draw then delegates to AnimationDrawable and calls start.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

public class CustomDrawable1 extends AnimationDrawable
{

    private static final int gap = 5;
    private int activeWidth = 7;
    private int activeHeight = 7;
    private int inactiveWidth = 5;
    private int inactiveHeight = 5;
    private Rect dotRect = new Rect();

    public CustomDrawable1(Context context)
    {
        super();
        setOneShot(false);
        setVisible(true, true);

        float density = context.getResources().getDisplayMetrics().density;
        // Casting truncates; at density 1.5 the active square becomes 10 px and the inactive 7 px,
        // while gap stays 5 px unscaled.
        activeWidth = (int) (activeWidth * density);
        activeHeight = (int) (activeHeight * density);
        inactiveWidth = (int) (inactiveWidth * density);
        inactiveHeight = (int) (density * inactiveHeight);
    }

    private float getDotAlpha(int dot, int frame)
    {
        float alpha = 0.0f;
        if(frame == dot)
        {
            alpha = 0.9f;
        }
        else
        {
            // Squares before the active one brighten by 0.2 each toward it; for frame 3, squares 1
            // to 4 get 0.3, 0.5, 0.9 and 0.3.
            if(dot > 1 && dot < frame)
            {
                alpha = getDotAlpha(dot - 1, frame) + 0.2f;
            }
            else
            {
                alpha = 0.3f;
            }
        }
        return alpha;
    }

    private void drawFrame(int frame, Canvas canvas, Paint paint)
    {
        // The color has no alpha byte; the setAlpha calls that follow supply it, e.g. 0.9 becomes
        // 229.
        paint.setColor(0xFFFFFF);
        paint.setAlpha((int) (getDotAlpha(1, frame) * 255));
        canvas.drawRect(computeDotRect(1, frame), paint);
        paint.setAlpha((int) (getDotAlpha(2, frame) * 255));
        canvas.drawRect(computeDotRect(2, frame), paint);
        paint.setAlpha((int) (getDotAlpha(3, frame) * 255));
        canvas.drawRect(computeDotRect(3, frame), paint);
        paint.setAlpha((int) (getDotAlpha(4, frame) * 255));
        canvas.drawRect(computeDotRect(4, frame), paint);
    }

    private Rect computeDotRect(int dot, int frame)
    {
        int width = (frame == dot) ? activeWidth : inactiveWidth;
        int height = (frame == dot) ? activeHeight : inactiveHeight;

        if(dot > 1)
        {
            // The recursive call returns the same shared dotRect, so its right edge is read before
            // this level overwrites it, and callers must use the result before the next call. At
            // density 1, frame 2 puts square 1 at 0..5 with top 1 and square 2 at 10..17 with top
            // 0.
            dotRect.left = computeDotRect(dot - 1, frame).right + gap;
        }
        else
        {
            dotRect.left = 0;
        }

        dotRect.top = (dot == frame) ? 0 : (activeHeight - inactiveHeight) / 2;
        dotRect.right = dotRect.left + width;
        dotRect.bottom = dotRect.top + height;
        return dotRect;
    }

    @Override public void draw(Canvas canvas)
    {
        if(getNumberOfFrames() == 0)
        {
            Paint paint = new Paint();
            for(int i = 1; i <= 4; i++)
            {
                // Frame bitmaps take the overridden intrinsic size, which depends only on square
                // sizes, not on frames.
                Bitmap bmp = Bitmap.createBitmap(getIntrinsicWidth(), getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmp);
                drawFrame(i, c, paint);
                canvas.drawBitmap(bmp, 0, 0, paint);
                addFrame(new BitmapDrawable(bmp), 200);
            }
        }

        super.draw(canvas);

        start();
    }

    /**
     * Intrinsic width of this drawable.
     * 
     * @return desired width of this drawable
     */
    @Override
    public int getIntrinsicWidth()
    {
        // One active square, three inactive ones and three gaps; at density 1 this is 7 + 15 + 15
        // = 37 px, the right edge of square 4.
        return activeWidth + inactiveWidth * 3 + gap * 3;
    }

    /**
     * Intrinsic height of this drawable.
     * 
     * @return desired height of this drawable
     */
    @Override
    public int getIntrinsicHeight()
    {
        return activeHeight;
    }

}
