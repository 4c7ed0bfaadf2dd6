/*
 * Holds the load state for one item view. Only the adapter is fixed at construction; task, started
 * and posted begin as null and false and are changed by the adapter's code.
 */
package com.tencent.padqq.utils.image;

/**
 * Load state of one item view of a BaseWhatASmoothAdapter: its current task, whether that task
 * was handed to the loader and whether its result is already posted to the main thread.
 */
class ViewState {
    final BaseWhatASmoothAdapter adapter;
    Runnable task;
    boolean started;
    boolean posted;

    ViewState(BaseWhatASmoothAdapter adapter) {
        this.adapter = adapter;
    }
}
