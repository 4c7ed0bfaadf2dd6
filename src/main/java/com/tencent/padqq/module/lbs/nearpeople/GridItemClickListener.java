/*
 * Item-click listener for the grid mode: it passes adapter.getItem(position) to
 * mode.observer.onResult, and does nothing until both the observer and the adapter are set.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the tapped person to the observer; the footer cell gives null, which asks for more.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener
{
    private ModeGrid mode;

    public GridItemClickListener(ModeGrid mode)
    {
        this.mode = mode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (mode.observer != null && mode.adapter != null)
        {
            mode.observer.onResult(mode.adapter.getItem(position));
        }
    }
}
