/*
 * Progress observer for photo downloads of nearby people. It ignores partial progress and, at 100
 * percent, asks the view model on handler2's thread to refresh the row keyed by the uin as a
 * decimal string.
 */
package com.tencent.padqq.module.lbs.nearpeople.adapter;

import com.tencent.msfqq2011.im.service.lbs.ProgressObserver;

/**
 * Rebinds a person's row on the main thread once one of their photos has been downloaded.
 */
public class PhotoProgressObserver implements ProgressObserver
{
    private NearPeopleAdapter2 adapter;

    public PhotoProgressObserver(NearPeopleAdapter2 adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onProgress(final long destUin, String path, int percent)
    {
        // Anything below 100 is partial, so only a finished download causes a refresh.
        if (percent < 100)
        {
            return;
        }
        adapter.handler2.post(new Runnable()
        {
            @Override
            public void run()
            {
                // A destUin of 12345 becomes the key "12345".
                adapter.viewModel.refreshItem(String.valueOf(destUin));
            }
        });
    }
}
