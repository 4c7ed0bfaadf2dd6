package com.tencent.msfqq2011.im.service.message;

/**
 * One offline-message fetch of an account in progress. The last page's reply removes it from the
 * message cache; one that never got its reply counts as finished after TIMEOUT.
 */
public class MessageRequestGetInfo {

	private static final long TIMEOUT = 30000L;

	private long startTime = System.currentTimeMillis();

	public boolean isFinished() {
		return System.currentTimeMillis() - startTime > TIMEOUT;
	}
}
