/*
 * Pairs a bitmap with a rotation in degrees and derives the display width, display height and a
 * matrix that draws the bitmap rotated about its centre within those bounds. Rotations that are
 * odd multiples of 90 swap width and height; recycle frees the bitmap and drops the reference.
 */
package com.tencent.padqq.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateBitmap
{
    public static final String TAG = "RotateBitmap";

    private Bitmap bitmap;
    private int rotation;

    public RotateBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public RotateBitmap(Bitmap bitmap, int rotation)
    {
        this.bitmap = bitmap;
        // Only this constructor wraps the angle to below 360; setRotation stores its argument
        // unchanged.
        this.rotation = rotation % 360;
    }

    public int getRotation()
    {
        return rotation;
    }

    public void setRotation(int maxImageRotation)
    {
        this.rotation = maxImageRotation;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public Matrix getRotationMatrix()
    {
        Matrix matrix = new Matrix();
        if (rotation != 0)
        {
            // Recenter image
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    public boolean isSideways()
    {
        // 90 and 270 give quotients 1 and 3, so sideways; 180 gives 2 and 45 gives 0, so not; this
        // sets which side getDisplayWidth and getDisplayHeight report.
        return (rotation / 90) % 2 != 0;
    }

    public int getDisplayHeight()
    {
        if (isSideways())
        {
            return bitmap.getWidth();
        }
        else
        {
            return bitmap.getHeight();
        }
    }

    public int getDisplayWidth()
    {
        if (isSideways())
        {
            return bitmap.getHeight();
        }
        else
        {
            return bitmap.getWidth();
        }
    }

    public void recycle()
    {
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
