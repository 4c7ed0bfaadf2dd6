/*
 * Each step moves by currX minus currentOffset, so the content lands exactly on the scroller's x,
 * whatever moved it before. A FRAME_DELAY of 16 ms gives about 60 steps a second. Other message
 * codes are ignored, and the loop ends once computeScrollOffset returns false.
 */
package com.tencent.padqq.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Drives a SlideBlock's slide animation: each WHAT_SLIDE moves the content to the scroller's
 * current position and queues the next step one frame later; when the scroller has finished, the
 * block takes the side it stopped on.
 */
class SlideHandler extends Handler {

	private static final int FRAME_DELAY = 16;

	private SlideBlock block;

	SlideHandler(SlideBlock block) {
		this.block = block;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != SlideBlock.WHAT_SLIDE) {
			return;
		}
		if (block.scroller.computeScrollOffset()) {
			block.moveContent(block.scroller.getCurrX() - block.currentOffset);
			sendEmptyMessageDelayed(SlideBlock.WHAT_SLIDE, FRAME_DELAY);
		} else {
			block.updateDirection();
		}
	}
}
