/*
 * Each base hook forwards to the first name of a pair, which by default forwards to the second,
 * and the second does nothing or returns a neutral value. Overriding either name therefore takes
 * effect, but overriding the first hides the second unless it calls super. Loads are queued on the
 * shared InfiniteTaskThreadPool instance and cancelled on the same instance.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * BaseWhatASmoothAdapter loading on the InfiniteTaskThreadPool. Its adapters name the steps in two
 * ways, and a subclass overrides one name of each: the item view (createView or getItemView), the
 * empty view (resetView or beforeAsyncLoad), the load off the main thread (loadImageModel or
 * loadAsyncData), showing the result (setupViewWithData or applyAsyncData) on the view of
 * getImageViewId or getAsyncViewId. handler is the main one.
 */
public abstract class SmoothAdapterWithThreadPool extends BaseWhatASmoothAdapter {
    protected Handler handler;

    public SmoothAdapterWithThreadPool(Context context) {
        super(context);
        // The handler is copied once from the base's mainHandler at construction; a later change
        // to mainHandler is not seen here.
        handler = mainHandler;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        // The default returns convertView unchanged, so a subclass that overrides neither name
        // gets no view when there is nothing to reuse.
        return getItemView(position, convertView, parent);
    }

    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    protected void bindView(View view, int position) {
        resetView(view, position);
    }

    protected void resetView(View view, int position) {
        beforeAsyncLoad(view, position);
    }

    protected void beforeAsyncLoad(View view, int position) {
    }

    @Override
    protected void applyData(View view, Object data) {
        setupViewWithData(view, data);
    }

    protected void setupViewWithData(View view, Object data) {
        applyAsyncData(view, data);
    }

    protected void applyAsyncData(View view, Object data) {
    }

    @Override
    protected int getAdvancedViewId() {
        return getImageViewId();
    }

    protected int getImageViewId() {
        return getAsyncViewId();
    }

    protected int getAsyncViewId() {
        // With neither id method overridden the base adapter is given View.NO_ID.
        return View.NO_ID;
    }

    @Override
    protected Object getItemData(View view, int position) {
        return loadImageModel(view, position);
    }

    protected Object loadImageModel(View view, int position) {
        return loadAsyncData(view, position);
    }

    protected Object loadAsyncData(View view, int position) {
        // Default load result is null for every position.
        return null;
    }

    @Override
    protected void submitLoad(Runnable task) {
        InfiniteTaskThreadPool.getInstance().execute(task);
    }

    @Override
    protected void cancelLoad(Runnable task) {
        InfiniteTaskThreadPool.getInstance().remove(task);
    }
}
