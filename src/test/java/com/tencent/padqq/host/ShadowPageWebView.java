// Stand-in for the web engine (Robolectric's WebView loads nothing): it fetches and runs nothing, and tells the page's client that each URL loaded started and finished.
package com.tencent.padqq.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registered for WebView, so every WebView the app makes loads through this shadow.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
	@RealObject
	private WebView view;

	@Override
	@Implementation
	protected void loadUrl(final String url, Map<String, String> headers) {
		super.loadUrl(url, headers);
		// A javascript: URL runs script in the current page, so it gets no page-start or
		// page-finish callback.
		if (url.startsWith("javascript:"))
			return;
		// a page loads after the call returns: the client set just after it hears of it
		new Handler(Looper.getMainLooper()).post(() -> {
			// With no client set when the task runs, the load passes unannounced; otherwise
			// started always comes before finished, with a null favicon.
			WebViewClient client = getWebViewClient();
			if (client != null) {
				client.onPageStarted(view, url, null);
				client.onPageFinished(view, url);
			}
		});
	}
}
