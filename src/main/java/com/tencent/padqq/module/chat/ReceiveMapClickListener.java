/*
 * Adds nothing to SendMapClickListener, so received and sent locations open the map the same way.
 */
package com.tencent.padqq.module.chat;

/**
 * Opens the map screen at a received location.
 */
class ReceiveMapClickListener extends SendMapClickListener {
	ReceiveMapClickListener(ChatMessageAdapter adapter, String mapUrl) {
		super(adapter, mapUrl);
	}
}
