/*
 * JavaScript bridge that forwards a marker click from the page to the map's observer.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import android.webkit.JavascriptInterface;

/**
 * Called as marker_click.onClick(userid) by the map page; userid is the person's index in the data
 * given to setData, handed to the observer on the main thread.
 */
public class MarkerClickBridge
{
    private ModeMap map;

    public MarkerClickBridge(ModeMap map)
    {
        this.map = map;
    }

    @JavascriptInterface
    public void onClick(final int userid)
    {
        // Methods of a JavaScript interface run on a WebView background thread, so the lookup and
        // the callback are posted to the map's handler.
        map.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The userid comes from the page and encounters may have changed since, so
                // negative or out-of-range ids are dropped.
                if (map.observer != null && map.encounters != null && userid >= 0
                        && userid < map.encounters.size())
                {
                    map.observer.onResult(map.encounters.get(userid));
                }
            }
        });
    }
}
