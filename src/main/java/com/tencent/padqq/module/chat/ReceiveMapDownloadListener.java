/*
 * Adds no behaviour of its own. The super call swaps the argument order, passing addressView
 * before mapUrl to match SendMapDownloadListener's parameters.
 */
package com.tencent.padqq.module.chat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the static map of a received location once it is downloaded.
 */
class ReceiveMapDownloadListener extends SendMapDownloadListener {
	ReceiveMapDownloadListener(ChatMessageAdapter adapter, String path, ImageView mapView, String mapUrl, TextView addressView) {
		super(adapter, path, mapView, addressView, mapUrl);
	}
}
