/*
 * WebViewClient whose one job is to set the map's progress bar to GONE when any page in the web
 * view finishes loading.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the progress bar once the map page has loaded.
 */
public class MapWebViewClient extends WebViewClient
{
    private ModeMap map;

    public MapWebViewClient(ModeMap map)
    {
        this.map = map;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        map.progressBar.setVisibility(View.GONE);
    }
}
