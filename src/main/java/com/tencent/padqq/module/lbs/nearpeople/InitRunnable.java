/*
 * Main-thread setup of the map page, posted by NearInitBridge: it calls the page's init with the
 * own position and, if markers are already built, pushes them at once.
 */
package com.tencent.padqq.module.lbs.nearpeople;

/**
 * Centres the map page on the own position, then shows the people already known.
 */
public class InitRunnable implements Runnable
{
    private ModeMap map;

    public InitRunnable(ModeMap map)
    {
        this.map = map;
    }

    @Override
    public void run()
    {
        // Cleared first, so pendingInit is null once this has run, even when the web view is gone.
        map.pendingInit = null;
        if (map.webView == null)
        {
            return;
        }
        // The doubles are concatenated as decimals: latitude 22.5 and longitude 113.9 give
        // javascript:init(22.5,113.9).
        map.webView.loadUrl("javascript:init(" + map.position.latitude + ","
                + map.position.longitude + ")");
        if (map.usersJson != null)
        {
            new RefreshRunnable(map).run();
        }
    }
}
