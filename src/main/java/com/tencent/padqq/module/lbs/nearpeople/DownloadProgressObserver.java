/*
 * Fans the progress of one download out to every observer in the item's observers collection,
 * passing uin, path and percent unchanged.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import com.tencent.msfqq2011.im.service.lbs.ProgressObserver;

/**
 * Passes the progress of an item's download on to every observer merged into the item.
 */
public class DownloadProgressObserver implements ProgressObserver
{
    private Photo8DownloadItem item;

    public DownloadProgressObserver(Photo8DownloadItem item)
    {
        this.item = item;
    }

    @Override
    public void onProgress(long destUin, String path, int percent)
    {
        // toArray gives a snapshot, so observers added or removed during a callback do not disturb
        // this loop; null entries are skipped.
        for (Object observer : item.observers.toArray())
        {
            if (observer != null)
            {
                ((ProgressObserver) observer).onProgress(destUin, path, percent);
            }
        }
    }
}
