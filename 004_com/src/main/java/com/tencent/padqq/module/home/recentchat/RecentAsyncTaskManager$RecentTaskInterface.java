package com.tencent.padqq.module.home.recentchat;

import android.view.View;

import com.tencent.msfqq2011.im.bean.RecentListItem;

/**
 * Gives the task manager access to list rows and their views. refreshItemViews expects getItem to
 * return null past the last row.
 */
public interface RecentAsyncTaskManager$RecentTaskInterface
{
    public RecentListItem getItemByTag(RecentItemTag type, int index);

    public RecentListItem getItem(int index);

    public void notifyItemChanged(int index, Object arg);

    public View getViewByTag(RecentItemTag type);
}
