/*
 * Holds the view, the loaded data and the tag the view had when loading began; run compares tags
 * because the view may have been rebound to another item in the meantime.
 */
package com.tencent.padqq.utils.image;

import android.view.View;

/**
 * Runs on the main thread: applies loaded data to the view if it still shows the same item, then
 * marks the view as loaded so getView does not load it again.
 */
class BindDataTask implements Runnable {
    private final BaseWhatASmoothAdapter adapter;
    private final View view;
    private final Object data;
    private final Object tag;
    private final int position;
    private final ViewState viewState;

    BindDataTask(BaseWhatASmoothAdapter adapter, View view, Object data, Object tag, int position,
            ViewState viewState) {
        this.adapter = adapter;
        this.view = view;
        this.data = data;
        this.tag = tag;
        this.position = position;
        this.viewState = viewState;
    }

    @Override
    public void run() {
        // tag must not be null, since equals is called on it.
        if (tag.equals(view.getTag())) {
            adapter.applyData(view, data);
            view.setTag(adapter.secondTagSeed + position);
        }
        // Cleared whether or not the data was applied.
        viewState.task = null;
    }
}
