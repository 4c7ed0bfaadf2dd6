/*
 * Drawable that forwards drawing, intrinsic size, opacity, alpha, colour filter, dither and bitmap
 * filtering to a replaceable wrapped drawable, and acts as an empty transparent drawable while
 * none is set.
 */
package com.tencent.padqq.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ProxyDrawable extends Drawable
{
    private Drawable wrappedDrawable;
    private boolean mutated;

    public ProxyDrawable(Drawable drawable)
    {
        wrappedDrawable = drawable;
    }

    public void setWrappedDrawable(Drawable drawable)
    {
        // Wrapping itself is ignored, since draw and every forwarding method would then call back
        // into this object without end.
        if (drawable != this)
        {
            wrappedDrawable = drawable;
        }
    }

    public Drawable getWrappedDrawable()
    {
        return wrappedDrawable;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (wrappedDrawable != null)
        {
            // Bounds are copied on every draw, so the wrapped drawable follows this one's bounds
            // even right after being replaced.
            wrappedDrawable.setBounds(getBounds());
            wrappedDrawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight()
    {
        // -1 reports that there is no intrinsic size, so whoever lays it out is free to size it.
        return wrappedDrawable != null ? wrappedDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return wrappedDrawable != null ? wrappedDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getOpacity()
    {
        return wrappedDrawable != null ? wrappedDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public Drawable mutate()
    {
        // Mutates the wrapped drawable at most once, and only when the base mutate returns this
        // object; a drawable set after that is not mutated.
        if (wrappedDrawable != null && !mutated && super.mutate() == this)
        {
            wrappedDrawable.mutate();
            mutated = true;
        }
        return this;
    }

    @Override
    public void setAlpha(int alpha)
    {
        if (wrappedDrawable != null)
        {
            wrappedDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        if (wrappedDrawable != null)
        {
            wrappedDrawable.setColorFilter(cf);
        }
    }

    @Override
    public void setDither(boolean dither)
    {
        if (wrappedDrawable != null)
        {
            wrappedDrawable.setDither(dither);
        }
    }

    @Override
    public void setFilterBitmap(boolean filter)
    {
        if (wrappedDrawable != null)
        {
            wrappedDrawable.setFilterBitmap(filter);
        }
    }

}
