/*
 * Gallery whose intercept logic follows each gesture from its down event, takes the stream over
 * only after a sideways move beyond the touch slop, and turns every fling into a one-item step.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

/**
 * A gallery that moves one picture per fling. It takes a sideways drag over from its picture
 * views, which handle taps and zoom themselves, unless a view asks to keep it.
 */
public class SlideGallery2 extends Gallery {
    private final int touchSlop;
    private float downX;

    public SlideGallery2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the gallery's own gesture starts together with the picture's
                downX = event.getX();
                // An intercepting parent never receives the down itself, so feeding it here lets
                // the gallery's scroll start from the right point if the drag is later taken over.
                super.onTouchEvent(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only the horizontal distance counts, so vertical moves never take the drag from
                // the picture. Example: with a slop of 16 px, a 20 px sideways move intercepts.
                return Math.abs(event.getX() - downX) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A positive velocity is a rightward swipe, which steps to the previous picture; returning
        // true skips the base fling, so one fling moves exactly one item.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    /** Drops the gesture in progress, so it neither scrolls nor flings the gallery. */
    public void cancelTouch() {
        long now = SystemClock.uptimeMillis();
        // The cancel goes straight to the gallery's own handling, resetting its scroll state
        // without passing through the children.
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
