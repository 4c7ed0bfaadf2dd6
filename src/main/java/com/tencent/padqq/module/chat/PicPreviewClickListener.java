/*
 * Captures the message and the picture path at bind time and hands both to the adapter's
 * openImagePreview on click, so the adapter decides how the preview opens.
 */
package com.tencent.padqq.module.chat;

import android.view.View;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Opens a received picture in the preview screen.
 */
class PicPreviewClickListener implements View.OnClickListener {
	private final ChatMessageAdapter adapter;
	private final QQMessage message;
	private final String path;

	PicPreviewClickListener(ChatMessageAdapter adapter, QQMessage message, String path) {
		this.adapter = adapter;
		this.message = message;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		adapter.openImagePreview(message, path);
	}
}
