/*
 * Events from the sliding mask: shown, moved, state changed and dragged; HomeViewContainer
 * forwards these to the real observer during the guide.
 */
package com.tencent.padqq.frame.home;

public interface SlideMaskObserver {
	public void onMaskShown();
	public void onMaskMoved(int totalMove, int currentMove);
	public void onMaskStateChanged(int state, boolean isReserve);
	public void onMaskDragged(boolean rightScreen, int totalMove, int currentMove);
}
