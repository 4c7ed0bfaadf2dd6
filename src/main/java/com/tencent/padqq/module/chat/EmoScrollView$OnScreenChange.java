package com.tencent.padqq.module.chat;

/**
 * Called once a snap animation finishes, with the clamped page index.
 */
public interface EmoScrollView$OnScreenChange {
	void onScreenChanged(int currentScreenIndex);
}
