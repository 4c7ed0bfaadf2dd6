/*
 * Reports whether the soft keyboard is showing by comparing, on each measure pass, the height
 * offered to this layout with the screen height minus the status bar, then measures normally. The
 * context must be an Activity.
 */
package com.tencent.padqq.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FrameLayoutDetectsSoftKeyboard extends FrameLayout
{
    private SoftKeyboardShowStateListener stateListener = null;

    public FrameLayoutDetectsSoftKeyboard(Context context)
    {
        this(context, null);
    }

    public FrameLayoutDetectsSoftKeyboard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setKeyboardStateListener(SoftKeyboardShowStateListener listener)
    {
        stateListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int actualHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        final Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame's top is taken as the status bar height.
        final int statusBarHeight = rect.top;
        final int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        final int screenHeightWithoutStatusBar = screenHeight - statusBarHeight;

        // A large gap between the usable screen and the measured height means the soft keyboard is shown
        final int heightDifference = screenHeightWithoutStatusBar - actualHeight;
        if(stateListener != null)
        {
            // Notified on every measure, not only on change; e.g. screen 1280 with a 50 px bar
            // leaves 1230, and a 730 px measure gives 500 > 128, so true.
            stateListener.onSoftKeyboardStateChanged(heightDifference > 128);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
