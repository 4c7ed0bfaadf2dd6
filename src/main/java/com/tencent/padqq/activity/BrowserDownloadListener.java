/*
 * Hands each download URL to a view intent and ignores the other download details; when no app can
 * handle the URL, the exception is only logged and nothing is downloaded.
 */
package com.tencent.padqq.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Files the page offers for download are handed to the system, which opens or saves them.
 */
public class BrowserDownloadListener implements DownloadListener {

	private QQBrowserActivity activity;

	public BrowserDownloadListener(QQBrowserActivity activity) {
		this.activity = activity;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
