/*
 * Runs background Runnables on one shared InfiniteTaskThreadPool created on the first excuteTask
 * call; removeTask asks that pool to drop a task and does nothing before it exists. Null tasks are
 * ignored.
 */
package com.tencent.padqq.utils;

import com.tencent.padqq.utils.image.InfiniteTaskThreadPool;

public class UIThreadPool {

    public static void excuteTask(Runnable Task) {
        if (Task == null)
            return;
        if (mUiAsynchOperateThreadPool == null) {
            mUiAsynchOperateThreadPool = new InfiniteTaskThreadPool(3, 10L);
        }

        mUiAsynchOperateThreadPool.execute(Task);
    }

    public static void removeTask(Runnable run) {
        if (run == null)
            return;
        if (mUiAsynchOperateThreadPool == null)
            return;
        mUiAsynchOperateThreadPool.remove(run);
    }

    private static InfiniteTaskThreadPool mUiAsynchOperateThreadPool;
}
