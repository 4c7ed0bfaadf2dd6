/*
 * Runs the recent-list flow's fetch loop and holds flow.pendingTasks as its monitor for the whole
 * run.
 */
package com.tencent.msfqq2011.im;

import java.util.ArrayList;

/**
 * Fetches the last week of roaming messages of each queued recent contact, one round at a time:
 * a round sends every request not yet answered, then waits until the flow has all its replies.
 * A contact is tried at most MAX_TRIES times.
 */
public class RecentMsgFetchTask implements Runnable {

	/**
	 * Counted per contact in retryCount.
	 */
	private static final int MAX_TRIES = 2;
	private static final long WEEK = 604800L;

	private FlowActionBaseRecentList flow;
	private String uin;

	public RecentMsgFetchTask(FlowActionBaseRecentList flow, String uin) {
		this.flow = flow;
		this.uin = uin;
	}

	@Override
	public void run() {
		MsfQQ core = flow.serviceManager.getServiceController();
		// Newly queued contacts join the earlier ones in failedTasks, and the queue is emptied
		// while the lock is held.
		synchronized (flow.pendingTasks) {
			flow.failedTasks.addAll(flow.pendingTasks);
			flow.pendingTasks.clear();
			while (true) {
				int sent = 0;
				// now is in seconds, so now - WEEK reaches back 604800 seconds, seven days.
				long now = System.currentTimeMillis() / 1000L;
				for (Object task : new ArrayList(flow.failedTasks)) {
					RecentMsgRequest request = (RecentMsgRequest) task;
					// Sending sets fetched, so a request goes out again in a later round only if
					// something clears that flag.
					if (!request.fetched && request.retryCount < MAX_TRIES) {
						request.fetched = true;
						request.retryCount++;
						sent++;
						core.loadRoamMessages(flow, uin, request.uin, now - WEEK, now, (short) 0, true);
					}
				}
				// A round that sends nothing ends the task.
				if (sent == 0) {
					break;
				}
				// Tells the flow how many replies this round awaits; wait releases the lock until
				// a notify arrives, and an interrupt ends the task.
				flow.expectedCount = sent;
				try {
					flow.pendingTasks.wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
}
