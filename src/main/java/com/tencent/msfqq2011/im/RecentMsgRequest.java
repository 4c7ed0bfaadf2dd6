/*
 * Tracks, per contact, whether a fetch has gone out and how often it was tried.
 */
package com.tencent.msfqq2011.im;

/**
 * One recent contact whose roaming messages the recent-list flow fetches.
 */
public class RecentMsgRequest {

	boolean fetched;
	int retryCount;
	String uin;

	public RecentMsgRequest(FlowActionBaseRecentList flow) {
	}
}
