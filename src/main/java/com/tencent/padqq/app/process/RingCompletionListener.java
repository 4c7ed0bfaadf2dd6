/*
 * Completion listener for the ring player that takes no action, leaving the player as it is when a
 * ring ends.
 */
package com.tencent.padqq.app.process;

import android.media.MediaPlayer;

/**
 * The ring player is kept after a ring: playRingtone resets it for the next one.
 */
public class RingCompletionListener implements MediaPlayer.OnCompletionListener {

	private QQAppProxy appProxy;

	public RingCompletionListener(QQAppProxy appProxy) {
		this.appProxy = appProxy;
	}

	public void onCompletion(MediaPlayer mp) {
	}
}
