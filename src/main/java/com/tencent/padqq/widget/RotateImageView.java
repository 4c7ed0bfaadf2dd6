/*
 * ImageView that shows its drawable stretched to fill the view and then rotated about the view's
 * centre by a settable angle. Image setters and size changes refresh the drawable and view
 * rectangles and the pivot. The rotation setters normalise the angle and rebuild the image matrix,
 * which onLayout also reapplies. The scale type is held at MATRIX, so drawing always goes through
 * that matrix.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/***
 * 可旋转图片的image view
 *
 */
public class RotateImageView extends ImageView
{
    private boolean initialized = false;
    private Matrix imageMatrix;
    private float rotationDegrees;
    private float pivotX;
    private float pivotY;
    private RectF drawableRect;
    private RectF viewRect;

    public RotateImageView(Context context)
    {
        super(context);
        init();
    }

    public RotateImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        if (!initialized)
        {
            imageMatrix = new Matrix();
            rotationDegrees = 0f;
            // Calls the base setter, because this class's own setScaleType ignores every call.
            super.setScaleType(ScaleType.MATRIX);
            initialized = true;
        }
    }

    private void updateRects()
    {
        final Drawable drawable = getDrawable();
        if (drawable != null)
        {
            drawableRect = new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // getWidth and getHeight are 0 before the first layout, so onSizeChanged runs this
            // again; with no drawable the earlier rectangles stay as they were.
            viewRect = new RectF(0f, 0f, getWidth(), getHeight());
        }
    }

    private void normalizeRotation()
    {
        // Example: 450 becomes 90 and -90 becomes 270; exactly 360 stays 360, and -360 also ends
        // at 360 (360 + -0), which draws the same as 0.
        if (rotationDegrees > 360f)
        {
            rotationDegrees = rotationDegrees % 360f;
        }
        else if (rotationDegrees < 0f)
        {
            rotationDegrees = 360f + (rotationDegrees % 360f);
        }
    }

    private void applyMatrix()
    {
        // Rebuilt from scratch each time: scale the drawable to fill the view, then rotate about
        // the pivot; if either rectangle is missing, only the rotation is applied.
        imageMatrix.reset();
        if (drawableRect != null && viewRect != null)
        {
            imageMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.FILL);
        }
        imageMatrix.postRotate(rotationDegrees, pivotX, pivotY);
        setImageMatrix(imageMatrix);
    }

    public float getRotationDegrees()
    {
        return rotationDegrees;
    }

    public void setRotationDegrees(float rotationDegrees)
    {
        this.rotationDegrees = rotationDegrees;
        normalizeRotation();
        applyMatrix();
    }

    public void resetRotation()
    {
        // Skips normalising because 0 is already in range.
        rotationDegrees = 0f;
        applyMatrix();
    }

    public void rotateBy(float rotationDegrees)
    {
        this.rotationDegrees += rotationDegrees;
        normalizeRotation();
        applyMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Rectangles are built here only if none exist yet; otherwise onSizeChanged and the image
        // setters keep them current, and the matrix is reapplied on every layout.
        if (drawableRect == null || viewRect == null)
        {
            updateRects();
        }
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRects();
        // The pivot is the view's centre, for example (150, 100) for a 300x200 view; it stays at
        // (0, 0) until the first size change.
        pivotX = w / 2f;
        pivotY = h / 2f;
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        // Refreshes the source rectangle to the new image's size; the matrix is rebuilt on the
        // next rotation change or layout.
        updateRects();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        updateRects();
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        updateRects();
    }

    /**
     * Ignored, so XML attributes or callers cannot replace the MATRIX scaling that the rotation
     * depends on.
     */
    @Override
    @Deprecated
    public void setScaleType(ScaleType scaleType)
    {
        // Do nothing
    }
}
