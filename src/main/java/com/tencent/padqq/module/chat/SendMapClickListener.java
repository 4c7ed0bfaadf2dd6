/*
 * Click handler for a location row that passes the map link it was built with to the adapter,
 * which opens the map.
 */
package com.tencent.padqq.module.chat;

import android.view.View;

/**
 * Opens the map screen at a location row's position.
 */
class SendMapClickListener implements View.OnClickListener {
	private final ChatMessageAdapter adapter;
	private final String mapUrl;

	SendMapClickListener(ChatMessageAdapter adapter, String mapUrl) {
		this.adapter = adapter;
		this.mapUrl = mapUrl;
	}

	@Override
	public void onClick(View v) {
		adapter.openMapLocation(mapUrl);
	}
}
