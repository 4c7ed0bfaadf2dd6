/*
 * Runnable that completes a bind on the main thread with data loaded elsewhere.
 */
package com.tencent.padqq.module.lbs.nearpeople.adapter;

import android.view.View;

/**
 * The main-thread part of a bind: shows the loaded data unless the view has been reused for
 * another item since (its tag is no longer the one the bind started with).
 */
public class LoadDataTask implements Runnable
{
    private SmoothAdapterBase base;
    private View view;
    private Object data;
    private Object tag;
    private SmoothAdapterBase.RunningMark mark;

    public LoadDataTask(SmoothAdapterBase base, View view, Object data, Object tag,
            SmoothAdapterBase.RunningMark mark)
    {
        this.base = base;
        this.view = view;
        this.data = data;
        this.tag = tag;
        this.mark = mark;
    }

    @Override
    public void run()
    {
        // This is an identity comparison: the data is applied only if the view still holds the
        // very tag object captured when the bind began; otherwise it belongs to an item the view
        // no longer shows and is dropped.
        if (view.getTag() == tag)
        {
            base.bindData(view, data);
        }
    }
}
