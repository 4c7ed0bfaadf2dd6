/*
 * Runs the play task directly on the click thread rather than posting it, so each tap toggles
 * playback at once.
 */
package com.tencent.padqq.module.chat;

import android.view.View;

/**
 * Plays a received voice clip.
 */
class ReceivedPttClickListener implements View.OnClickListener {
	private final ReceivedPttPlayTask playTask;

	ReceivedPttClickListener(ChatMessageAdapter adapter, ReceivedPttPlayTask playTask) {
		this.playTask = playTask;
	}

	@Override
	public void onClick(View v) {
		playTask.run();
	}
}
