/*
 * On slide-out the roof finishes and plays roof_exit, with 0 meaning no enter animation for the
 * screen beneath.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.R;
import com.tencent.padqq.frame.RoofSlideableFrame;

/**
 * Sliding the roof away closes it, as back does.
 */
public class RoofSlideListener implements RoofSlideableFrame.FrameSlideListener {

	private PadQQRoofActivity roof;

	public RoofSlideListener(PadQQRoofActivity roof) {
		this.roof = roof;
	}

	public void onSlideOut() {
		roof.finish();
		roof.overridePendingTransition(0, R.anim.roof_exit);
	}
}
