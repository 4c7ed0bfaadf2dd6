/*
 * Error listener that calls releaseMusicPlayer on the proxy whenever the music player reports an
 * error.
 */
package com.tencent.padqq.app.process;

import android.media.MediaPlayer;

/**
 * A failed track frees the music player; the error counts as handled.
 */
public class MusicErrorListener implements MediaPlayer.OnErrorListener {

	private QQAppProxy appProxy;

	public MusicErrorListener(QQAppProxy appProxy) {
		this.appProxy = appProxy;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		appProxy.releaseMusicPlayer();
		// Returning true tells MediaPlayer the error was handled, so it does not also call the
		// completion listener.
		return true;
	}
}
