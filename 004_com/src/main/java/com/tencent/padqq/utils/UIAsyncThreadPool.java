package com.tencent.padqq.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Unbounded queue served by corePoolSize threads; keepAliveTime in seconds. */
class UIAsyncThreadPool extends ThreadPoolExecutor {

    UIAsyncThreadPool(int corePoolSize, long keepAliveTime) {
        super(corePoolSize, Integer.MAX_VALUE, keepAliveTime, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }
}
