/*
 * Sets the grid's handled flag on any scroll or fling and returns false, so the detector consumes
 * nothing and the grid's own touch handling goes on; the flag is read outside this listener.
 */
package com.tencent.padqq.module.chat;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Marks the grid's touch as handled once it scrolls or flings, so the following up is no click.
 */
class EmoGridGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final EmoGridView gridView;

	EmoGridGestureListener(EmoGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		gridView.handled = true;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		gridView.handled = true;
		return false;
	}
}
