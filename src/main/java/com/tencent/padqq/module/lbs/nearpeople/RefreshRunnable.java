/*
 * Calls the page's refresh function with usersJson inserted as the literal argument, and does
 * nothing while the web view or the JSON is missing.
 */
package com.tencent.padqq.module.lbs.nearpeople;

/**
 * Pushes the markers built by setData to the map page.
 */
public class RefreshRunnable implements Runnable
{
    private ModeMap map;

    public RefreshRunnable(ModeMap map)
    {
        this.map = map;
    }

    @Override
    public void run()
    {
        if (map.webView != null && map.usersJson != null)
        {
            map.webView.loadUrl("javascript:refresh(" + map.usersJson + ")");
        }
    }
}
