/*
 * Declares the single no-argument hook applyFullScreen.
 */
package com.tencent.padqq.frame.home;

public interface FullScreenController {
	public void applyFullScreen();
}
