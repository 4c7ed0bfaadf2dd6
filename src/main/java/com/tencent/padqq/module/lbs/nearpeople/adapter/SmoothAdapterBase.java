/*
 * Base list adapter that splits each row bind into a quick setup step on the UI thread and a task
 * handed to executeBackground, whose later result postTask sends to a main-looper handler. getView
 * builds or recycles a row, attaches a new AdapterViewTag, and then either rebinds the view in
 * place after a refresh or starts a load through loadSmooth. Each load is tracked by a RunningMark
 * that records whether its task went to executeBackground and whether its result was posted, so
 * recycling a row can cancel the right stage. The scrolling flag changes only in
 * onScrollStateChanged, so held-back tasks exist only when this adapter is the list's scroll
 * listener.
 */
package com.tencent.padqq.module.lbs.nearpeople.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.tencent.padqq.utils.QQLog;

public abstract class SmoothAdapterBase extends BaseAdapter implements AbsListView.OnScrollListener
{
    public static final String TAG = "SmoothAdapterBase";
    protected Context context;
    /**
     * Bound to the context's main looper, so tasks posted by postTask, and removed again in
     * loadSmooth, run on the UI thread.
     */
    protected Handler handler;
    protected LayoutInflater inflater;
    /**
     * Count of smooth-type rows bound so far; it keeps growing after the first 40, but only those
     * 40 add to totalTime.
     */
    private int viewCount;
    /**
     * Sum in milliseconds of getView time for the first 40 smooth-type rows.
     */
    private long totalTime;
    /**
     * True from a touch-scroll or fling state until the next idle state; in smooth mode it holds
     * new tasks back.
     */
    private boolean scrolling = false;
    /**
     * Starts false and can be turned on only by getView's timing check; nothing turns it off
     * again.
     */
    private boolean smoothEnabled = false;

    {
        viewCount = 0;
        totalTime = 0L;
    }

    public SmoothAdapterBase(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        handler = new Handler(context.getMainLooper());
    }

    // Posts the main-thread part of a bind; the mark records it so a newer bind can remove it.
    private final void postTask(View view, Object result, int position, SmoothAdapterBase.RunningMark mark)
    {
        // With no data for the position nothing is posted and mark.posted stays false, so a later
        // cancel in loadSmooth goes to cancelBackground rather than the handler.
        Object data = getData(position);
        if (data != null)
        {
            LoadDataTask task = new LoadDataTask(this, view, data, result, mark);
            mark.posted = true;
            // mark.task now points at the LoadDataTask, which is the object
            // handler.removeCallbacks in loadSmooth has to match to drop it from the queue.
            mark.task = task;
            handler.post(task);
        }
    }

    /**
     * Forwards to the private postTask with the same arguments.
     */
    static void access$200(SmoothAdapterBase base, View view, Object result, int position, SmoothAdapterBase.RunningMark mark)
    {
        base.postTask(view, result, position, mark);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    protected abstract Object getData(int position);

    protected abstract void prepareView(View view, int position);

    protected abstract void bindData(View view, Object data);

    /**
     * Flags every child's smooth tag as cancelled, so the next getView that recycles one of those
     * views takes the reuseView path through updateView instead of starting a load; then sends an
     * invalidated or changed notice through the superclass.
     */
    public void refreshViews(ViewGroup group, boolean invalidate)
    {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = group.getChildAt(i);
            if (child != null)
            {
                Object tag = child.getTag();
                if (tag instanceof AdapterViewTag)
                {
                    SmoothAdapterBase.TagSmoothAdapter smoothTag = ((AdapterViewTag) tag).smoothTag;
                    if (smoothTag != null)
                        smoothTag.cancelled = true;
                }
            }
        }
        if (invalidate)
            super.notifyDataSetInvalidated();
        else
            super.notifyDataSetChanged();
    }

    public abstract void bindAsync(AdapterViewTag tag, View view, int position);

    /**
     * In smooth mode this stores the mark on the tag; the task starts at once if the list is idle,
     * else when scrolling goes idle. Otherwise pending work for the view's old item is cancelled and the new task starts at
     * once.
     */
    public void loadSmooth(AdapterViewTag oldTag, AdapterViewTag newTag, int position, View view)
    {
        if (smoothEnabled)
        {
            prepareView(view, position);
            SmoothAdapterBase.RunningMark mark = new SmoothAdapterBase.RunningMark(this);
            SmoothBindTask task = new SmoothBindTask(this, view, newTag, position, mark);
            mark.task = task;
            newTag.smoothTag.mark = mark;
            newTag.directTag = getTagInfo(position);
            view.setTag(newTag);
            // While scrolling, mark.scheduled stays false; that is the flag onScrollStateChanged
            // checks on idle to start this task. Unlike the other branch, nothing pending for
            // oldTag is cancelled here.
            if (!scrolling)
            {
                executeBackground(task);
                mark.scheduled = true;
            }
        }
        else
        {
            newTag.directTag = getTagInfo(position);
            view.setTag(newTag);
            prepareView(view, position);
            SmoothAdapterBase.RunningMark mark = new SmoothAdapterBase.RunningMark(this);
            DelayedBindTask task = new DelayedBindTask(this, view, newTag, position, mark);
            mark.task = task;
            SmoothAdapterBase.RunningMark oldMark = null;
            if (oldTag != null)
                oldMark = oldTag.smoothTag.mark;
            // Cancel whatever is still pending for the item this view showed before.
            if (oldMark != null && oldMark.scheduled && oldMark.task != null)
            {
                // posted false means the result has not reached the handler yet, so the work is
                // still with the background executor; once posted, mark.task is the LoadDataTask
                // waiting in the handler queue.
                if (!oldMark.posted)
                {
                    cancelBackground(oldMark.task);
                    QQLog.d("SmoothAdapterBase", "cancel background task.");
                }
                else
                {
                    handler.removeCallbacks(oldMark.task);
                    QQLog.d("SmoothAdapterBase", "cancel main task.");
                }
            }
            newTag.smoothTag.mark = mark;
            SmoothAdapterBase.RunningMark current = newTag.smoothTag.mark;
            if (current != null)
            {
                if (smoothEnabled)
                {
                    if (!scrolling && !current.scheduled)
                    {
                        executeBackground(current.task);
                        current.scheduled = true;
                    }
                }
                else
                {
                    // The new task starts at once and is marked scheduled, so a later recycle of
                    // this view can find and cancel it.
                    executeBackground(current.task);
                    current.scheduled = true;
                }
            }
        }
    }

    protected abstract void executeBackground(Runnable task);

    protected abstract void updateView(View view, int position);

    /**
     * Rebinds from getTagInfo and updateView with no background task; the view ends up with a tag
     * whose cancelled flag is false and whose mark is null, so the next getView on it goes back to
     * loadSmooth.
     */
    public void reuseView(AdapterViewTag tag, View view, int position)
    {
        tag.smoothTag.cancelled = false;
        tag.directTag = getTagInfo(position);
        view.setTag(tag);
        updateView(view, position);
    }

    protected abstract void cancelBackground(Runnable task);

    protected abstract boolean isSmoothType(int viewType);

    protected abstract TagDirectUpdate getTagInfo(int position);

    /**
     * Only item types that isSmoothType accepts get a tag and a load; other types are returned as
     * getItemView built them. A fresh AdapterViewTag is made on every call, and the view's
     * previous tag is used only to choose reuse and to cancel its pending work.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        long start = System.currentTimeMillis();
        View view = getItemView(position, convertView, parent);
        if (isSmoothType(getItemViewType(position)))
        {
            Object tag = view.getTag();
            AdapterViewTag newTag = new AdapterViewTag();
            newTag.smoothTag = new SmoothAdapterBase.TagSmoothAdapter(this, getItem(position));
            AdapterViewTag oldTag;
            if (tag instanceof AdapterViewTag)
                oldTag = (AdapterViewTag) tag;
            else
                oldTag = null;
            // A view whose old tag was flagged by refreshViews is rebound in place; any other
            // view, new or recycled, starts a load.
            if (oldTag != null && oldTag.smoothTag.cancelled)
                reuseView(newTag, view, position);
            else
                loadSmooth(oldTag, newTag, position, view);
            long end = System.currentTimeMillis();
            viewCount++;
            // Time the first 40 views; switch to smooth loading if they took over 15 ms on average.
            if (!smoothEnabled)
            {
                if (viewCount <= 40)
                    totalTime = end - start + totalTime;
                else
                    smoothEnabled = (totalTime / 40L > 15L);
            }
        }
        return view;
    }

    /**
     * Only delegates; unlike refreshViews it leaves the cancelled flags untouched.
     */
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    /**
     * Empty: only scroll state changes matter here, not the scroll position.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // 0: idle, 1: touch scroll, 2: fling
        switch (scrollState)
        {
        case 0:
            scrolling = false;
            // On idle in smooth mode, every visible row whose mark was held back during the scroll
            // is started now; rows already scheduled are skipped, so this path never starts a task
            // twice.
            if (smoothEnabled)
            {
                int count = view.getChildCount();
                for (int i = 0; i < count; i++)
                {
                    View child = view.getChildAt(i);
                    if (child != null)
                    {
                        Object tag = child.getTag();
                        if (tag instanceof AdapterViewTag)
                        {
                            SmoothAdapterBase.TagSmoothAdapter smoothTag = ((AdapterViewTag) tag).smoothTag;
                            if (smoothTag != null)
                            {
                                SmoothAdapterBase.RunningMark mark = smoothTag.mark;
                                if (mark != null && !mark.scheduled)
                                {
                                    executeBackground(mark.task);
                                    mark.scheduled = true;
                                }
                            }
                        }
                    }
                }
            }
            break;
        case 1:
            scrolling = true;
            break;
        case 2:
            scrolling = true;
            break;
        default:
            break;
        }
    }

	/**
	 * Per-view state: the item the row was built for, the cancelled flag set by refreshViews, and
	 * the RunningMark of its current load.
	 */
	public static class TagSmoothAdapter
	{
	    Object data;
	    boolean cancelled;
	    public SmoothAdapterBase.RunningMark mark;
	    final SmoothAdapterBase owner;

	    public TagSmoothAdapter(SmoothAdapterBase owner, Object data)
	    {
	        this.owner = owner;
	        cancelled = false;
	        this.data = data;
	    }

	    public TagSmoothAdapter(SmoothAdapterBase owner, Object data, SmoothAdapterBase.RunningMark mark)
	    {
	        this.owner = owner;
	        cancelled = false;
	        this.data = data;
	        this.mark = mark;
	    }

	    /**
	     * Two tags match when their data objects are equal, and a tag also matches an
	     * AdapterViewTag whose smoothTag holds equal data; anything else, null included, is false.
	     */
	    @Override
	    public boolean equals(Object obj)
	    {
	        boolean bFlag = false;
	        if (!(obj instanceof TagSmoothAdapter))
	        {
	            if (!(obj instanceof AdapterViewTag))
	            {
	                return false;
	            }
	            else
	            {
	                if (((AdapterViewTag)obj).smoothTag == null)
	                {
	                    return false;
	                }
	                if (!((AdapterViewTag)obj).smoothTag.data.equals(data))
	                {
	                    return false;
	                }
	            }
	            bFlag = true;
	        }
	        else
	        if (((TagSmoothAdapter)obj).data.equals(data))
	            bFlag = true;
	        return bFlag;
	    }
	}

    /**
     * Links one load's current task to the two flags loadSmooth reads when the view is recycled;
     * task is first the bind task, and postTask swaps it for the LoadDataTask.
     */
    public static class RunningMark
    {
        Runnable task;
        // Set once the task has been handed to executeBackground.
        boolean scheduled;
        // Set once the task has been posted to the main handler.
        boolean posted;
        final SmoothAdapterBase owner;

        public RunningMark(SmoothAdapterBase owner)
        {
            this.owner = owner;
            scheduled = false;
            posted = false;
        }
    }
}
