/*
 * List adapter that binds a cheap skeleton to each row at once and defers the expensive load while
 * the list scrolls. getView tags the advanced view with a seed-plus-position string and stores a
 * ViewState holding the pending task on the row view. It also cancels whatever task a recycled row
 * still carries. Loads reach submitLoad only while isScrolling is false, and onLoadFinished
 * returns results by posting a BindDataTask to the main-thread Handler. Unless the adapter is
 * registered as the list's OnScrollListener, isScrolling stays false and every load is submitted
 * immediately.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * <b>滑动时暂停加载的Adapter</b>
 * <br>getView中先绑定骨架，不在滑动时通过{@link #submitLoad(Runnable)}提交加载任务，
 * <br>数据取得后通过主线程Handler把数据绑定到View上
 */
public abstract class BaseWhatASmoothAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    public static final String TAG = "WhatASmoothAdapter";
    protected Context context;
    /**
     * Built on the context's main Looper, so posted bind tasks run on the UI thread.
     */
    protected Handler mainHandler;
    protected LayoutInflater layoutInflater;

    /**
     * Tags are seed plus position, e.g. seed S and position 7 give S + "7"; replacing a seed makes
     * every tag built from the old one stop matching.
     */
    private String firstTagSeed = new Object().toString();
    /**
     * A row whose advanced view already holds this seed plus its position keeps its existing
     * ViewState, and getView skips rebinding it.
     */
    String secondTagSeed = new Object().toString();

    /**
     * 滑动时不提交加载任务
     */
    private boolean isScrolling = false;

    /**
     * @param context 用来获得LayoutInflater和主线程Looper
     */
    public BaseWhatASmoothAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * 加载完成后取得View对应的数据，不为null时把绑定任务post到主线程
     */
    final void onLoadFinished(View view, Object loaded, int position, ViewState viewState) {
        // The data is fetched from the view again at bind time; a null result posts nothing and
        // leaves posted false.
        Object itemData = getItemData(view, position);
        if (itemData != null) {
            BindDataTask bindTask = new BindDataTask(this, view, itemData, loaded, position, viewState);
            // posted and task are switched before posting, so a later getView on this recycled row
            // removes the bind from the Handler queue instead of calling cancelLoad on a load that
            // already finished.
            viewState.posted = true;
            viewState.task = bindTask;
            mainHandler.post(bindTask);
        }
    }

    /**
     * 创建或复用item的View
     * <br>Param：请参照getView
     */
    protected abstract View createView(int i, View canRecycledView, ViewGroup viewGroup);

    /**
     * 绑定骨架数据
     *
     * @param i      position
     * @param viewGo getAdvancedViewId对应的View
     */
    protected abstract void bindView(View viewGo, int i);

    /**
     * 把数据绑定到View上
     *
     * @param view View
     * @param data 数据
     */
    protected abstract void applyData(View view, Object data);

    /**
     * 提交一个加载用的Runnable
     *
     * @param task 要提交的加载任务
     * @see #getView
     */
    protected abstract void submitLoad(Runnable task);

    /**
     * @return 高级视图的id，必须能在createView返回的View中找到
     */
    protected abstract int getAdvancedViewId();

    /**
     * 返回指定itemView的数据
     *
     * @param view  itemView
     * @param index position
     * @return view所对应的数据实体，为null时不绑定
     */
    protected abstract Object getItemData(View view, int index);

    /**
     * 取消已提交的加载任务
     *
     * @param task 要取消的那个Runnable
     * @see #getView
     */
    protected abstract void cancelLoad(Runnable task);

    /**
     * 重新生成tag种子，使之后的getView重新绑定
     */
    protected void regenerateTagSeeds() {
        // New seed objects give new toString values, so each row's next getView sees a mismatched
        // tag, rebinds and builds a fresh load task.
        firstTagSeed = new Object().toString();
        secondTagSeed = new Object().toString();
    }

    /**
     * 返回主线程Handler
     *
     * @return the main handler
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * tag变化时重新绑定并替换加载任务，不在滑动时提交加载任务
     */
    @Override
    public final View getView(int position, View reusedView, ViewGroup viewGroup) {
        View viewGo = createView(position, reusedView, viewGroup);
        View viewAdvanced = viewGo.findViewById(getAdvancedViewId());
        // createView must return a view containing getAdvancedViewId(), because the tags and the
        // load task live on that child.
        if (viewAdvanced == null)
            throw new IllegalStateException("can't find advancedView with your given id in getAdvancedViewId.");

        String nowTag = firstTagSeed + position;
        String notWatingTag = secondTagSeed + position;

        // Any other tag (null, a first-seed tag, or another position's tag after recycling)
        // rebuilds the row state.
        if (!notWatingTag.equals(viewAdvanced.getTag())) {
            // The skeleton is rebound and the first-seed tag recorded only when the two tag
            // strings differ.
            if (!notWatingTag.equals(nowTag)) {
                viewAdvanced.setTag(nowTag);
                bindView(viewAdvanced, position);
            }
            ViewState viewState = new ViewState(this);
            // A fresh ViewState is made every time this branch runs, so the one left on a reused
            // row must be cancelled below.
            viewState.task = new ViewLoadTask(this, viewAdvanced, nowTag, position, viewState);
            Object maybeViewState = viewGo.getTag();
            if (maybeViewState != null && maybeViewState instanceof ViewState) {
                ViewState oldViewState = (ViewState) maybeViewState;
                // 取消复用View上的旧任务
                if (oldViewState.started && oldViewState.task != null) {
                    // Only a started task can be in flight: an unposted one is still with the
                    // loader behind submitLoad, a posted one is a BindDataTask waiting on
                    // mainHandler.
                    if (!oldViewState.posted) {
                        cancelLoad(oldViewState.task);
                    } else {
                        mainHandler.removeCallbacks(oldViewState.task);
                    }
                }
            }

            // Replacing the tag drops the old ViewState from this row, so the idle pass will never
            // submit it.
            viewGo.setTag(viewState);
        }
        Object viewState = viewGo.getTag();
        if (viewState != null && viewState instanceof ViewState) {
            ViewState viewState1 = (ViewState) viewState;
            // isScrolling starts false and only onScrollStateChanged changes it; while it is true
            // the task stays unstarted until the list goes idle.
            if (!isScrolling && !viewState1.started) {
                submitLoad(viewState1.task);
                viewState1.started = true;
            }
        }
        return viewGo;
    }

    @Override
    public final void onScroll(AbsListView listView, int firstV, int itemC, int itemAC) {

    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // 停止滑动时提交尚未开始的加载任务
                isScrolling = false;
                // Only attached children are visited, so rows scrolled away during a fling never
                // load; started stops a second submit of tasks getView already sent.
                int viewc = listView.getChildCount();
                for (int i = 0; i < viewc; i++) {
                    View view = listView.getChildAt(i);
                    Object maybeViewState = view.getTag();
                    if (maybeViewState != null && maybeViewState instanceof ViewState) {
                        ViewState viewState = (ViewState) maybeViewState;
                        if (!viewState.started) {
                            submitLoad(viewState.task);
                            viewState.started = true;
                        }
                    }
                }
                break;
            // Fling and touch scroll both pause new submissions; tasks already submitted keep
            // running.
            case SCROLL_STATE_FLING:
                isScrolling = true;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
            default:
                break;
        }
    }
}
