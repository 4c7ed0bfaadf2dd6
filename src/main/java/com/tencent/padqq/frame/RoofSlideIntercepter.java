/*
 * The flag is static and process-wide, so one child's request affects every RoofSlideableFrame
 * until it is cancelled.
 */
package com.tencent.padqq.frame;

/**
 * Flag a child view raises while it handles a horizontal drag itself, so the roof frame around
 * the screen does not take the gesture for its own slide. The child lowers it when the drag ends.
 */
public class RoofSlideIntercepter {

	/**
	 * Volatile, so a change is seen by readers on other threads without locking.
	 */
	private static volatile boolean intercepted = false;

	public static void requestSlideIntercept() {
		intercepted = true;
	}

	public static void cancelSlideIntercept() {
		intercepted = false;
	}

	public static boolean isSlideIntercepted() {
		return intercepted;
	}
}
