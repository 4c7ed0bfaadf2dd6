/*
 * Wraps one HttpThreadPool that is started in the constructor, stamps each submitted task with an
 * id from a counter shared by all instances, and forwards cancel, list and shutdown calls to the
 * pool. Only tasks whose request mode is POOL_TYPE_DOWNLOAD_APK are actually queued.
 */
package com.tencent.padqq.utils.httputils.downloader;

import android.content.Context;

import java.util.ArrayList;

/**
 * @ClassName: HttpThreadPoolController
 * @Description: 通讯线程池类
 */
public class HttpThreadPoolController {

    /**
     * 普通类型
     */
    public static final int POOL_TYPE_NORMAL = 0;
    /**
     * 做图标下载使用
     */
    public static final int POOL_TYPE_DOWNLOAD_ICON = 1;
    /**
     * 做下载APK使用
     */
    public static final int POOL_TYPE_DOWNLOAD_APK = 2;

    /**
     * 全局唯一 自增index，用于http taskid
     */
    private static int taskSeed = 0;
    /**
     * 通讯处理池
     */
    private HttpThreadPool threadPool = null;

    /**
     * 线程池类型
     */
    private int poolType = POOL_TYPE_DOWNLOAD_APK;

    private int maxRetries = 5;

    private int threadCount = 3;

    /**
     * This is the fallback thread count used when the constructor gets zero or a negative number.
     */
    public static final int MAX_THREADS = 1;

    /**
     * 创建net线程池，
     *
     * @param num 线程数，小于等于0时取MAX_THREADS
     */
    public HttpThreadPoolController(Context ctx, int num) {
        threadCount = num;
        // For example, num = 0 or -3 gives threadCount = 1, and num = 4 keeps 4.
        if (num <= 0) {
            threadCount = MAX_THREADS;
        }
        threadPool = new HttpThreadPool(ctx, threadCount, 2);
        threadPool.start();
    }

    /**
     * 取消指定的Task
     *
     * @param taskId    要取消的task id，小于0时直接返回-1
     * @param needBreak true-取消传输中的下载 false-只取消pending的下载
     */
    public int cancelTask(int taskId, boolean needBreak) {
        // A negative id returns -1 without touching the pool; otherwise the pool's own result is
        // returned.
        return taskId >= 0 ? threadPool.cancel(taskId, needBreak) : -1;
    }

    /**
     * 提交task到线程池执行，返回task id
     */
    public int submitTask(HttpTask task) {

        synchronized (this) {
            // The counter is static, so ids run 0, 1, 2 and so on across every controller
            // instance, not per pool.
            task.setTaskId(taskSeed++);
        }
        // Tasks in POOL_TYPE_NORMAL or POOL_TYPE_DOWNLOAD_ICON mode still receive an id, but they
        // are never handed to the pool.
        switch (task.getRequestMode()) {
            case POOL_TYPE_NORMAL:
                break;
            case POOL_TYPE_DOWNLOAD_ICON:
                break;
            case POOL_TYPE_DOWNLOAD_APK:
                threadPool.submit(task);
                break;
        }
        return task.getTaskId();
    }

    /**
     * 返回下载任务列表，仅支持POOL_TYPE_DOWNLOAD_APK
     *
     * @param major    类型
     * @param taskType POOL_TYPE_DOWNLOAD_ICON POOL_TYPE_DOWNLOAD_APK
     */
    public ArrayList getDownloadTasks(int major, int taskType) {

        // Returns null for any type other than POOL_TYPE_DOWNLOAD_APK, and also when major is zero
        // or negative.
        switch (taskType) {
            case POOL_TYPE_DOWNLOAD_APK:
                return major > 0 ? threadPool.getTasks(major) : null;
            case POOL_TYPE_DOWNLOAD_ICON:
            default:
                return null;

        }
    }

    /**
     * 通讯池关闭
     */
    public void shutdown() {
        if (threadPool != null) {
            threadPool.shutdown();
            // Clearing the field makes a second shutdown call do nothing.
            threadPool = null;
        }

    }

}
