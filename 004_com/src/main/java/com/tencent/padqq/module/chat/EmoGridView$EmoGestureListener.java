package com.tencent.padqq.module.chat;

/**
 * Receives taps from EmoGridView; the position comes from pointToPosition.
 */
public interface EmoGridView$EmoGestureListener {
	void onItemClick(EmoGridView parent, int pressedPosition);
	void onItemLongClick(EmoGridView parent, int pressedPosition);
}
