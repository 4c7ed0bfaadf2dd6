/*
 * Completion listener that calls releaseMusicPlayer on the proxy given at construction whenever
 * music playback ends.
 */
package com.tencent.padqq.app.process;

import android.media.MediaPlayer;

/**
 * A finished track frees the music player for the next one.
 */
public class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

	private QQAppProxy appProxy;

	public MusicCompletionListener(QQAppProxy appProxy) {
		this.appProxy = appProxy;
	}

	public void onCompletion(MediaPlayer mp) {
		appProxy.releaseMusicPlayer();
	}
}
