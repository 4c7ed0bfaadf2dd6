/*
 * WebViewClient whose only override hides progressBar each time a page finishes loading; after the
 * first time this has no further effect.
 */
package com.tencent.padqq.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the progress bar once the location page has loaded.
 */
public class LocationWebViewClient extends WebViewClient {

	private ChooseLocationActivity activity;

	public LocationWebViewClient(ChooseLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
	}
}
