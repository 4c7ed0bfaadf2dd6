/*
 * Begin, progress and end callbacks for a slide; HomeViewProvider passes one to the main card when
 * creating it.
 */
package com.tencent.padqq.frame.home;

//用于控制中间主框体
public interface MaskSlideController {
	public void onSlideBegin();
	public void onSlideProgress(int x);
	public void onSlideEnd();
}
