/*
 * JavaScript bridge that receives the page's load signal and posts the map's initRunnable to its
 * handler.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import android.webkit.JavascriptInterface;

/**
 * Called as near_init.onInit() by the map page once it has loaded; the page is then set up on the
 * main thread.
 */
public class NearInitBridge
{
    private ModeMap map;

    public NearInitBridge(ModeMap map)
    {
        this.map = map;
    }

    @JavascriptInterface
    public void onInit()
    {
        // pendingInit marks the init as posted but not yet run; InitRunnable clears it when it
        // starts.
        map.pendingInit = map.initRunnable;
        map.handler.post(map.initRunnable);
    }
}
