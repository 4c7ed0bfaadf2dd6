/*
 * Shows nearby people in a ListView whose rows come from a NearPeopleAdapter2 that acts as the
 * recycler, scroll and data holder. Rows use a photo map passed in at construction, and the
 * divider comes from the current skin. Refresh, data and state calls go to the adapter, and
 * refreshItem rebinds just the visible row tagged with a user id. After release the adapter is
 * null, so those calls return early.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.module.lbs.nearpeople.adapter.AdapterViewTag;
import com.tencent.padqq.module.lbs.nearpeople.adapter.NearPeopleAdapter2;
import com.tencent.padqq.module.lbs.nearpeople.adapter.TagDirectUpdate;
import com.tencent.padqq.skin.SkinTheme;

import java.util.HashMap;
import java.util.List;
import com.tencent.padqq.R;

/**
 * List view mode for nearby people. Unlike the grid, it also takes a photo map and passes scroll
 * events to the adapter.
 */
public class ModeList extends NearPeopleViewModeBase
{
    NearPeopleModeObserver observer;

    private ListView listView;
    NearPeopleAdapter2 adapter;

    public ModeList(Context c, String l, NearPeopleModeObserver ob, HashMap photoMap)
    {
        super(c, l);
        observer = ob;
        
        listView = (ListView) ThemeInflater.inflate(R.layout.lbs_near_people_list);
        // The list passes 1 here where the grid mode passes 2, and it also gives the adapter this
        // mode object.
        adapter = new NearPeopleAdapter2(context, label, 1, this);
        listView.setAdapter(adapter);
        listView.setRecyclerListener(adapter);
        // The photo map is handed over before any data arrives, so the first bind can already use
        // it.
        adapter.setPhotoMap(photoMap);
        // The adapter listens for scrolling as well as recycling.
        listView.setOnScrollListener(adapter);

        listView.setOnItemClickListener(new ListItemClickListener(this));
        applyDivider();
    }

    /**
     * The divider is taken from the skin theme, replacing whatever the layout set.
     */
    private void applyDivider()
    {
        Drawable divider = SkinTheme.getInstance().getSkinDrawable(
                context.getResources(), R.drawable.list_divider_home);
        listView.setDivider(divider);
    }
    
    @Override
    public View getView()
    {
        return listView;
    }

    @Override
    public void refreshItem(String userId)
    {
        if (adapter == null)
        {
            return;
        }
        // findViewWithTag matches this probe against each row's tag through equals, so a user
        // whose row is not attached is not found and nothing is rebound.
        TagDirectUpdate tag = new TagDirectUpdate(userId, -1);
        View view = listView.findViewWithTag(tag);
        if (view != null)
        {
            Object o = view.getTag();
            if (o instanceof AdapterViewTag)
            {
                AdapterViewTag viewTag = (AdapterViewTag) o;
                TagDirectUpdate tagUpdate = viewTag.directTag;
                if (tagUpdate != null)
                {
                    // The type comes from the tag stored on the row, not from the -1 in the probe.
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
        adapter.refreshViews(listView, remove);
    }

    @Override
    public void refreshView(boolean removeCache)
    {
        if (adapter == null)
        {
            return;
        }
        adapter.refreshViews(listView, removeCache);
    }
    
    @Override
    public void release()
    {
        // With this guard a second release does nothing.
        if (adapter == null)
        {
            return;
        }
        // Rows still attached are handed to the adapter here, because only scrolled-off rows
        // reached it through the recycler listener.
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = listView.getChildAt(i);
            if (view != null)
            {
                adapter.onMovedToScrapHeap(view);
            }
        }
        listView.setAdapter(null);
        // From here on, the null adapter makes the adapter-based methods return early.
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
        // Without an adapter the list never reports loading.
        return false;
    }
}
