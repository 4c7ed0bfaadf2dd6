/*
 * Click handler for a sent picture. The adapter first tries to preview the file at path; when that
 * fails, the resend view's tagged action runs as a user action.
 */
package com.tencent.padqq.module.chat;

import android.view.View;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Opens a sent picture; a picture not on disk (roaming, not downloaded) is fetched instead.
 */
class SendPicClickListener implements View.OnClickListener {
	private final ChatMessageAdapter adapter;
	private final View resendView;
	private final QQMessage message;
	private final String path;

	SendPicClickListener(ChatMessageAdapter adapter, boolean roaming, int status, View resendView, QQMessage message, String path) {
		this.adapter = adapter;
		this.resendView = resendView;
		this.message = message;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		if (!adapter.openImagePreview(message, path)) {
			adapter.runTagAction(resendView, false);
		}
	}
}
