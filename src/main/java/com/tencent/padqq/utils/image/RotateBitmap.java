/*
 * Pairs a bitmap with a rotation angle and derives the matrix, width and height needed to draw the
 * bitmap turned by that angle.
 */
package com.tencent.padqq.utils.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateBitmap {
    public static final String TAG = "RotateBitmap";
    private int rotation;
    private Bitmap bitmap;

    public RotateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
    }

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Only this constructor reduces the angle modulo 360; setRotation stores whatever it is
        // given.
        this.rotation = rotation % 360;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The matrix moves the bitmap's centre to the origin, rotates it, then moves it to the centre
     * of the rotated bounds. For example, a 200x100 bitmap at 90 degrees ends centred at (50,100)
     * in a 100x200 box.
     */
    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
        }
        return matrix;
    }

    public boolean isRotatedSideways() {
        // Odd multiples of 90 swap the sides: 90 gives 1, which is sideways, while 180 gives 2,
        // which is not. Because the division truncates, 45 counts as not sideways.
        return (rotation / 90) % 2 != 0;
    }

    public int getRotatedHeight() {
        return isRotatedSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getRotatedWidth() {
        return isRotatedSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
