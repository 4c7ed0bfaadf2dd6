/*
 * Drives the browser activity's controls from WebView callbacks: every link goes through the
 * activity's own load method, page start turns the reload button into a stop button, and page
 * finish restores it and syncs back and forward.
 */
package com.tencent.padqq.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.tencent.padqq.R;
import com.tencent.padqq.skin.SkinTheme;

/**
 * Keeps links in the browser and follows page loads: the spinner and the stop button while a page
 * loads, back and forward as the history allows. A page reached with nothing to go back to is
 * remembered, so back closes the browser there.
 */
public class BrowserWebViewClient extends WebViewClient {

	private QQBrowserActivity activity;

	public BrowserWebViewClient(QQBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.loadUrlInWebView(url);
		// Returning true keeps the WebView from loading the URL itself, because the activity has
		// already loaded it.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadingImage.setVisibility(View.VISIBLE);
		activity.loadingImage.startSpin();
		// Swapping the view id, not just the image, marks which role the button holds; page finish
		// swaps it back.
		activity.reloadButton.setId(R.id.stop_button);
		SkinTheme.getInstance().applyButtonImage((ImageButton) activity.reloadButton, R.drawable.bottommenu_stop_button);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!view.canGoBack()) {
			activity.visitedUrls.add(url);
		}
		activity.loadingImage.setVisibility(View.INVISIBLE);
		activity.loadingImage.stopSpin();
		activity.backButton.setEnabled(view.canGoBack());
		activity.forwardButton.setEnabled(view.canGoForward());
		activity.reloadButton.setId(R.id.reload_button);
		SkinTheme.getInstance().applyButtonImage((ImageButton) activity.reloadButton, R.drawable.bottommenu_reload_button);
	}
}
