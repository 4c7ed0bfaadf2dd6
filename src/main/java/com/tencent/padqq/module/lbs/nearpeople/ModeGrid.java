/*
 * Shows nearby people in a GridView whose cells come from a NearPeopleAdapter2, which also
 * receives cells as they are recycled. Data, label, footer and loading calls are passed straight
 * to that adapter, and refreshItem rebinds only the one visible cell that belongs to a user.
 * release detaches and drops the adapter, after which the adapter-based methods return early and
 * isLoading reports false.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.module.lbs.nearpeople.adapter.AdapterViewTag;
import com.tencent.padqq.module.lbs.nearpeople.adapter.NearPeopleAdapter2;
import com.tencent.padqq.module.lbs.nearpeople.adapter.TagDirectUpdate;

import java.util.List;
import com.tencent.padqq.R;

/**
 * Grid view mode for nearby people. Cells, spacing and padding come from the adapter.
 */
public class ModeGrid extends NearPeopleViewModeBase
{
    NearPeopleModeObserver observer;

    private GridView gridView;
    NearPeopleAdapter2 adapter;

    public ModeGrid(Context c, String l, NearPeopleModeObserver ob)
    {
        super(c, l);
        observer = ob;
        
        gridView = (GridView) ThemeInflater.inflate(R.layout.lbs_near_people_grid);
        // The grid passes 2 here where the list mode passes 1, and it hands the adapter this mode
        // object as well.
        adapter = new NearPeopleAdapter2(context, label, 2, this);
        gridView.setAdapter(adapter);
        // As recycler listener, the adapter gets onMovedToScrapHeap for each cell that scrolls
        // off, the same call release makes for cells still on screen.
        gridView.setRecyclerListener(adapter);
        
        int horizontalSpacing = adapter.getHorizontalSpacing();

        // Both spacings are set only when the adapter gives a positive value. Otherwise the
        // layout's own spacing stays.
        if (horizontalSpacing > 0)
        {
            gridView.setHorizontalSpacing(horizontalSpacing);
            gridView.setVerticalSpacing(horizontalSpacing);
        }

        // The adapter's top and bottom padding values become the left and right padding. Both must
        // be positive, or the layout padding is left unchanged.
        int left = adapter.getTopPadding();
        int right = adapter.getBottomPadding();
        if (left > 0 && right > 0)
        {
            gridView.setPadding(left, gridView.getPaddingTop(), right,
                    gridView.getPaddingBottom());
        }

        gridView.setOnItemClickListener(new GridItemClickListener(this));
    }

    @Override
    public View getView()
    {
        return gridView;
    }

    @Override
    public void refreshItem(String userId)
    {
        if (adapter == null)
        {
            return;
        }
        // findViewWithTag compares this probe with each view's tag through equals, so only a cell
        // attached to the grid can be found, and a user who is off screen is skipped.
        TagDirectUpdate tag = new TagDirectUpdate(userId, -1);
        View view = gridView.findViewWithTag(tag);
        if (view != null)
        {
            Object o = view.getTag();
            if (o instanceof AdapterViewTag)
            {
                AdapterViewTag viewTag = (AdapterViewTag) o;
                TagDirectUpdate tagUpdate = viewTag.directTag;
                if (tagUpdate != null)
                {
                    // The rebind uses the type from the view's own stored tag, not the -1 of the
                    // probe.
                    adapter.bindAsync(viewTag, view, tagUpdate.getType());
                }
            }
        }
    }

    @Override
    public void updateAttribute(String sex, String flower)
    {
        if (adapter == null)
        {
            return;
        }
        adapter.setLabels(sex, flower);
    }

    @Override
    public void setData(List data, boolean remove)
    {
        if (adapter == null)
        {
            return;
        }
        // The adapter keeps the caller's list itself, so later changes to that list show up on the
        // next refresh.
        adapter.items = data;
        adapter.refreshViews(gridView, remove);
    }

    @Override
    public void refreshView(boolean removeCache)
    {
        if (adapter == null)
        {
            return;
        }
        adapter.refreshViews(gridView, removeCache);
    }

    @Override
    public void release()
    {
        // Only attached children are visited here, because recycled cells were already handed to
        // the adapter by the recycler listener.
        int count = gridView.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = gridView.getChildAt(i);
            if (view != null)
            {
                adapter.onMovedToScrapHeap(view);
            }
        }
        // Once the grid no longer holds the adapter and this field is null, the other
        // adapter-based methods return without effect.
        gridView.setAdapter(null);
        adapter = null;        
    }

    @Override
    public void setHasFooter(boolean hasFooter)
    {
        if (adapter != null)
        {
            adapter.hasFooter = hasFooter;
        }
    }

    @Override
    public void setLoading(boolean loading)
    {
        if (adapter != null)
        {
            adapter.isLoading = loading;
        }
    }

    @Override
    public boolean isLoading()
    {
        if (adapter != null)
        {
            return adapter.isLoading;
        }
        // After release there is no adapter, so loading reads as false.
        return false;
    }
}
