/*
 * Keeps a TextView redrawing on its own: each draw stamps the time and replaces any pending
 * REFRESH_CMD message on refreshHandler with a fresh one, and invalidateThrottled spaces redraw
 * requests at least DRAW_PERIOD ms after the previous draw. Every constructor also applies a layer
 * type once through ReflectedMethods.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysRedrawTextView extends TextView
{
    public static final int REFRESH_CMD = 1;
    public static final int DRAW_PERIOD = 100;
    /**
     * Guards initLayerType so the reflective call runs at most once per instance.
     */
    private boolean layerTypeSet = false;
    /**
     * Requests a throttled redraw after every draw.
     */
    private Handler refreshHandler = null;

    private long lastDrawTime = 0;

    public AlwaysRedrawTextView(Context context)
    {
        super(context);
        refreshHandler = new PhotoProgressObserver(this);
        initLayerType();
    }

    public AlwaysRedrawTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        refreshHandler = new PhotoProgressObserver(this);
        initLayerType();
    }

    public AlwaysRedrawTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        refreshHandler = new PhotoProgressObserver(this);
        initLayerType();
    }

    private void initLayerType()
    {
        if(!layerTypeSet)
        {
            ReflectedMethods.setLayerType(this, 1,null);
            layerTypeSet = true;
        }
    }

    final void invalidateThrottled()
    {
        // Elapsed ms since the last draw; e.g. 30 ms elapsed posts an invalidate delayed by 70 ms,
        // while 100 ms or more invalidates at once.
        long lasttime = System.currentTimeMillis() - lastDrawTime;
        if(lasttime < DRAW_PERIOD)
        {
            postInvalidateDelayed(DRAW_PERIOD-lasttime);
        }
        else
        {
            postInvalidate();
        }
    }

    @Override public void draw(Canvas canvas)
    {
        super.draw(canvas);
        lastDrawTime = System.currentTimeMillis();
        // Removing first leaves at most one REFRESH_CMD queued, however often draw runs.
        refreshHandler.removeMessages(REFRESH_CMD);
        refreshHandler.sendEmptyMessage(REFRESH_CMD);
    }
}
