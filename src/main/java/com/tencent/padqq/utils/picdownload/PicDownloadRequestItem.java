/*
 * This is the contract AsynchPicDownloadTask.addTask relies on. It asks isSameRequest of the
 * running or queued item; on true, mergeRequest receives the newcomer, which is then never queued
 * itself.
 */
package com.tencent.padqq.utils.picdownload;

/**
 * A picture download queued on AsynchPicDownloadTask. Requests for the same picture are merged
 * into the one already waiting or running.
 */
public abstract class PicDownloadRequestItem {

    /** Runs the download on the task's worker thread. */
    public abstract void startDownload();

    public abstract boolean isSameRequest(PicDownloadRequestItem item);

    /** Takes over what the duplicate request wanted to be told (observers and the like). */
    public abstract void mergeRequest(PicDownloadRequestItem item);

    public abstract int getRequestKey();
}
