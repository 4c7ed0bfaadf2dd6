/*
 * Locks on the pool class while reading and incrementing its shared counter, so threads made at
 * the same time never get the same number.
 */
package com.tencent.padqq.utils.image;

import java.util.concurrent.ThreadFactory;

/** Names the pool's threads InfiniteTaskThread_0, _1, ... */
class ThreadFactoryImpl implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        synchronized (InfiniteTaskThreadPool.class) {
            return new Thread(r, InfiniteTaskThreadPool.THREAD_NAME_PREFIX + InfiniteTaskThreadPool.mThreadID++);
        }
    }
}
