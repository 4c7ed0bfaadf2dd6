/*
 * WebView that calls RoofSlideIntercepter.requestSlideIntercept on each touch-down reaching
 * onInterceptTouchEvent and then lets WebView handle the event as usual.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.tencent.padqq.frame.RoofSlideIntercepter;

public class NearPeopleWebView extends WebView
{
    public NearPeopleWebView(Context context)
    {
        this(context, null);
    }

    public NearPeopleWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        // Action 0 is MotionEvent.ACTION_DOWN, so only the start of a gesture triggers the
        // request; moves and ups do not.
        if (action == 0)
        {
            RoofSlideIntercepter.requestSlideIntercept();
        }
        return super.onInterceptTouchEvent(event);
    }
}
