package com.tencent.padqq.frame.home;

/**
 * Supplies both side frames and the container they are added to and removed from.
 */
public interface SlideableMaskFrame$SlideMaskFrameObserver {

	public CachedFrameLayout getRightFrame();

	public CachedFrameLayout getLeftFrame();

	public HomeLayoutBase getContainer();

}
