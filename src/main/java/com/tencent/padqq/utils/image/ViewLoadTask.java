/*
 * Compares the view's current tag with the tag captured when the load was queued, and only on a
 * match passes the view, tag, position and viewState to the adapter's onLoadFinished. A null view
 * tag never matches, while the captured tag must itself be non-null.
 */
package com.tencent.padqq.utils.image;

import android.view.View;

/**
 * Runs on the loader: fetches the item's data unless the view was rebound to another item meanwhile.
 */
class ViewLoadTask implements Runnable {
    private final BaseWhatASmoothAdapter adapter;
    private final View view;
    private final String tag;
    private final int position;
    private final ViewState viewState;

    ViewLoadTask(BaseWhatASmoothAdapter adapter, View view, String tag, int position, ViewState viewState) {
        this.adapter = adapter;
        this.view = view;
        this.tag = tag;
        this.position = position;
        this.viewState = viewState;
    }

    @Override
    public void run() {
        if (tag.equals(view.getTag())) {
            adapter.onLoadFinished(view, tag, position, viewState);
        }
    }
}
