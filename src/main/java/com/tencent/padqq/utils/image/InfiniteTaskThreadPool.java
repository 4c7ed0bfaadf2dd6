/*
 * A ThreadPoolExecutor with a lazily created shared instance. The shared instance has three core
 * threads and a ten-second keep-alive. Null tasks are dropped before they reach the queue.
 */
package com.tencent.padqq.utils.image;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InfiniteTaskThreadPool extends ThreadPoolExecutor {

    public static final String THREAD_NAME_PREFIX = "InfiniteTaskThread_";
    private static InfiniteTaskThreadPool mInstance = null;

    public InfiniteTaskThreadPool(int corePoolSize, long keepAliveTime) {
        // The LinkedBlockingQueue has no bound, so the pool never grows past its core threads. The
        // Integer.MAX_VALUE maximum and the caller-runs policy therefore come into play only when
        // the executor rejects a task after shutdown.
        super(corePoolSize, Integer.MAX_VALUE, keepAliveTime,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryImpl(), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static InfiniteTaskThreadPool getInstance() {
        if (mInstance == null) {
            mInstance = new InfiniteTaskThreadPool(3, 10);
        }
        return mInstance;
    }

    /**
     *
     * @param runnable 为null时忽略
     */
    @Override
    public void execute(Runnable runnable) {
        if (runnable != null) {
            super.execute(runnable);
        }
    }

    static int mThreadID = 0;
}
