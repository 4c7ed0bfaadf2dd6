/*
 * Thread factory that names its threads TAG-task-1, TAG-task-2 and so on.
 */
package com.tencent.padqq.app.process;

import java.util.concurrent.ThreadFactory;

/**
 * Names the threads of the proxy's task pool.
 */
public class PoolThreadFactory implements ThreadFactory {

	private QQAppProxy appProxy;
	private int count = 0;

	public PoolThreadFactory(QQAppProxy appProxy) {
		this.appProxy = appProxy;
	}

	/**
	 * Synchronized so the counter rises by exactly one per thread even when threads are made
	 * concurrently.
	 */
	public synchronized Thread newThread(Runnable r) {
		return new Thread(r, QQAppProxy.TAG + "-task-" + (++count));
	}
}
