/*
 * Runs picture downloads on one worker thread, taking them from a first-in, first-out list.
 * addTask can be called from any thread: it merges a request into the running item or into an
 * equal queued one, or else appends it and starts the worker if none is alive. The pending,
 * running and worker fields are read and changed only while holding this object's lock, and the
 * download itself runs outside that lock.
 */
package com.tencent.padqq.utils.picdownload;

import java.util.LinkedList;

/**
 * One worker thread that runs picture downloads in the order they come. A request for a picture
 * that is already waiting or running is merged into that one instead of being run twice.
 */
public class AsynchPicDownloadTask implements Runnable {
    private static AsynchPicDownloadTask instance;

    private final LinkedList<PicDownloadRequestItem> pending = new LinkedList<PicDownloadRequestItem>();
    private PicDownloadRequestItem running;
    private Thread worker;

    public static synchronized AsynchPicDownloadTask getInstance() {
        if (instance == null) {
            instance = new AsynchPicDownloadTask();
        }
        return instance;
    }

    public synchronized void addTask(PicDownloadRequestItem item) {
        if (item == null) {
            return;
        }
        // The running item is checked too, so a request that arrives during a download joins it
        // and the same picture is not fetched a second time.
        if (running != null && running.isSameRequest(item)) {
            running.mergeRequest(item);
            return;
        }
        for (PicDownloadRequestItem queued : pending) {
            if (queued.isSameRequest(item)) {
                queued.mergeRequest(item);
                return;
            }
        }
        pending.add(item);
        if (worker == null) {
            worker = new Thread(this, "AsynchPicDownloadTask");
            worker.start();
        }
    }

    @Override
    public void run() {
        while (true) {
            PicDownloadRequestItem item;
            synchronized (this) {
                running = null;
                if (pending.isEmpty()) {
                    // worker is cleared under the same lock addTask holds. An item added at this
                    // moment either finds this thread still looping, or finds worker null and
                    // starts a new thread.
                    worker = null;
                    return;
                }
                item = pending.removeFirst();
                running = item;
            }
            try {
                // This runs without the lock, so addTask never waits on a download. A
                // RuntimeException is printed and the loop moves on to the next item.
                item.startDownload();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
