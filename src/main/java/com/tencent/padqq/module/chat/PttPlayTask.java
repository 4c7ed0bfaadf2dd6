/*
 * Acts as a toggle on one path: a second run while that clip plays stops it.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.module.ptt.Ptt;

import java.io.File;

/**
 * Plays a voice clip, or stops it when it is already playing.
 */
class PttPlayTask implements Runnable {
	final String path;
	private final PttAnimation animation;

	PttPlayTask(ChatMessageAdapter adapter, String path, PttAnimation animation) {
		this.path = path;
		this.animation = animation;
	}

	/**
	 * False for a null path or a file that is not on disk; run does not check this itself.
	 */
	boolean canPlay() {
		return path != null && new File(path).exists();
	}

	@Override
	public void run() {
		Ptt ptt = Ptt.getInstance();
		if (ptt.isPlaying(path)) {
			ptt.stopPlay();
			return;
		}
		// Any other playback is stopped before this row's animation becomes Ptt's handler and
		// starts; only then does the clip play.
		ptt.stop();
		ptt.setHandler(animation);
		animation.start();
		ptt.play(path);
	}
}
