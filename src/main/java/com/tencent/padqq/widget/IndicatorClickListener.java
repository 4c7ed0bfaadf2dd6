/*
 * Direction 0 calls slideToMin and reports 1; any other value calls slideToMax and reports 0. The
 * listener is told right after the slide call returns, and a null listener is skipped.
 */
package com.tencent.padqq.widget;

import android.view.View;

/**
 * A tap on a SlideBlock's indicator slides the block to its other end and tells the listener the
 * new side, as a long enough drag does.
 */
class IndicatorClickListener implements View.OnClickListener {

	private SlideBlock block;

	IndicatorClickListener(SlideBlock block) {
		this.block = block;
	}

	@Override
	public void onClick(View v) {
		if (block.direction == 0) {
			block.slideToMin();
			if (block.listener != null) {
				block.listener.onDirectionChanged(1);
			}
		} else {
			block.slideToMax();
			if (block.listener != null) {
				block.listener.onDirectionChanged(0);
			}
		}
	}
}
