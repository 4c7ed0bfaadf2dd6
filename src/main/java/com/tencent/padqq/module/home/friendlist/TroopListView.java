/*
 * A ListView with a pull-down header. The header is hidden by giving it a negative top padding
 * equal to its height, and revealed by moving that padding toward zero as the finger drags.
 * attachHeader must run before any touch arrives, because onTouchEvent reads headerView on release
 * without a null check. Dragging only works when a topHeadListener is set, and the listener is
 * told when the header starts to show and when it becomes fully hidden. On release, a partly open
 * header snaps fully open or fully closed.
 */
package com.tencent.padqq.module.home.friendlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.padqq.R;
import com.tencent.padqq.widget.IphoneTreeView;

public class TroopListView extends ListView
{
    /**
     * The header moves only while this is non-null.
     */
    IphoneTreeView.TopHeadShowListener topHeadListener;
    private View headerView;
    private int headerHeight;
    /**
     * Y of the previous touch event; each move is measured against it, not against the initial
     * press.
     */
    float lastTouchY = 0;
    /**
     * Set on press when the first row is visible, and cleared once the list scrolls away. A
     * pull-down therefore needs a fresh press made at the top.
     */
    boolean atTop = false;

    public TroopListView(Context context)
    {
        super(context);
        initView(context);
    }

    public TroopListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public TroopListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Only the top padding changes; the other sides are kept.
     */
    private void setHeaderPadding(int value)
    {
        headerView.setPadding(headerView.getPaddingLeft(),
                value,
                headerView.getPaddingRight(),
                headerView.getPaddingBottom());
    }

    private void initView(Context context)
    {
    }

    /**
     * A padding of -headerHeight pushes the whole header out of view. INVISIBLE keeps the layout
     * space of the brand container.
     */
    public void collapseHeader()
    {
        setHeaderPadding(-this.headerHeight);

        View brandTitle = headerView.findViewById(R.id.powered_by_container);
        brandTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * The stored height is the reference for every show, hide and snap decision below.
     */
    public void attachHeader(View view, int height)
    {
        headerView = view;

        headerHeight = height;

        headerView.setOnClickListener(new HeaderTouchListener(this));

        super.addHeaderView(view);
    }

    public void setTopHeadListener(IphoneTreeView.TopHeadShowListener topHeadListener)
    {
        this.topHeadListener = topHeadListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            atTop = false;

            // snap the header open or closed depending on how far it was pulled
            int padding = headerView.getPaddingTop();
            // The integer division happens first; for example headerHeight 100 gives 40, and 99
            // gives 19*2=38.
            int height = headerHeight / 5 * 2;

            // With height 100: a padding of -30 snaps open to 0, -60 collapses, while 0 or -100
            // and below are left as they are.
            if(padding<0&&padding>=-height){
                headerView.setPadding(headerView.getPaddingLeft(),
                        0,
                        headerView.getPaddingRight(),
                        headerView.getPaddingBottom());
                // The padding was set directly here rather than through collapseHeader, so a
                // relayout is requested.
                requestLayout();
            }else if( padding < -height && padding > -headerHeight){
                collapseHeader();
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            lastTouchY = event.getY();

            if (getFirstVisiblePosition() == 0)
            {
                atTop = true;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // A positive delta means the finger moved up, and a negative delta means it moved
            // down.
            float delta = lastTouchY - event.getY();

            lastTouchY = event.getY();

            // Moves of one pixel or less are ignored.
            if (delta < -1 && (getFirstVisiblePosition() == 0))
            {
                if (headerView != null && topHeadListener != null && atTop)
                {
                    // The listener fires while the header is still fully hidden, just before the
                    // first reveal step.
                    if (headerView.getPaddingTop() <= -headerHeight)
                    {
                        topHeadListener.onTopHeadShow();
                    }

                    // The padding grows by the drag distance and is capped at 0, so the header
                    // never opens past its natural position.
                    int py = headerView.getPaddingTop() - (int) delta;
                    py = py > 0 ? 0 : py;

                    headerView.setPadding(headerView.getPaddingLeft(),
                            py,
                            headerView.getPaddingRight(),
                            headerView.getPaddingBottom());
                }
            }

            // This runs at any scroll position. For example, padding -90 with delta 20 and height
            // 100 is clamped to -100, and onTopHeadHide fires because -90 was above -100.
            if (delta > 1 && headerView != null && topHeadListener != null)
            {
                int py = headerView.getPaddingTop() - (int) delta;

                if (py < -headerHeight)
                {
                    py = -headerHeight;

                    if(headerView.getPaddingTop() > -headerHeight){
                        topHeadListener.onTopHeadHide();
                    }
                }

                headerView.setPadding(headerView.getPaddingLeft(),
                        py,
                        headerView.getPaddingRight(),
                        headerView.getPaddingBottom());
            }

            if(getFirstVisiblePosition() != 0){
                atTop = false;
            }
        }
        // The list is always allowed to scroll as well.
        return super.onTouchEvent(event);
    }
}
