/*
 * Item-click listener for the list mode: it forwards adapter.getItem(position) to
 * mode.observer.onResult, and is silent while either the observer or the adapter is missing.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the tapped person to the observer; the footer row gives null, which asks for more.
 */
public class ListItemClickListener implements AdapterView.OnItemClickListener
{
    private ModeList mode;

    public ListItemClickListener(ModeList mode)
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
