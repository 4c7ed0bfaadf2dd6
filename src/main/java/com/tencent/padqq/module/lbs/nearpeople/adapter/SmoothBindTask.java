/*
 * Runnable for the part of an adapter bind that runs off the main thread, keeping the values it
 * needs until it runs.
 */
package com.tencent.padqq.module.lbs.nearpeople.adapter;

import android.view.View;

/**
 * The background part of a bind: loads the item's data and posts the main-thread part, which
 * binds it only while the view still carries this tag.
 */
public class SmoothBindTask implements Runnable
{
    private SmoothAdapterBase base;
    private View view;
    private AdapterViewTag tag;
    private int position;
    private SmoothAdapterBase.RunningMark mark;

    public SmoothBindTask(SmoothAdapterBase base, View view, AdapterViewTag tag, int position,
            SmoothAdapterBase.RunningMark mark)
    {
        this.base = base;
        this.view = view;
        this.tag = tag;
        this.position = position;
        this.mark = mark;
    }

    @Override
    public void run()
    {
        // Passes the view, tag, position and running mark captured at construction to
        // SmoothAdapterBase unchanged.
        SmoothAdapterBase.access$200(base, view, tag, position, mark);
    }
}
