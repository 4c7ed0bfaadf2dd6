/*
 * Error listener for the ring player that only returns true, marking every error as handled with
 * no other action.
 */
package com.tencent.padqq.app.process;

import android.media.MediaPlayer;

/**
 * A failed ring counts as handled, so no completion follows; playRingtone resets the player.
 */
public class RingErrorListener implements MediaPlayer.OnErrorListener {

	private QQAppProxy appProxy;

	public RingErrorListener(QQAppProxy appProxy) {
		this.appProxy = appProxy;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}
}
