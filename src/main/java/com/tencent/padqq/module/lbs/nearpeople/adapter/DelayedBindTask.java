/*
 * Subclass of SmoothBindTask that adds no behaviour; it runs the same bind, and only its type sets
 * it apart.
 */
package com.tencent.padqq.module.lbs.nearpeople.adapter;

import android.view.View;

/**
 * A bind started at once rather than when scrolling stops.
 */
public class DelayedBindTask extends SmoothBindTask
{
    public DelayedBindTask(SmoothAdapterBase base, View view, AdapterViewTag tag, int position,
            SmoothAdapterBase.RunningMark mark)
    {
        super(base, view, tag, position, mark);
    }
}
