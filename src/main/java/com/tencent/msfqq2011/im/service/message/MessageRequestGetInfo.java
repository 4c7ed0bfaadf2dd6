/*
 * Holds only its creation time. isFinished turns true once more than five seconds have passed, so
 * a fetch made at 0 ms counts as finished at 5001 ms.
 */
package com.tencent.msfqq2011.im.service.message;

/**
 * One offline-message fetch of an account in progress. The last page's reply removes it from the
 * message cache; an empty reply leaves it, and it counts as finished after TIMEOUT, so that a
 * later push fetches again.
 */
public class MessageRequestGetInfo {

	private static final long TIMEOUT = 5000L;

	private long startTime = System.currentTimeMillis();

	public boolean isFinished() {
		return System.currentTimeMillis() - startTime > TIMEOUT;
	}
}
