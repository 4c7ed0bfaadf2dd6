/*
 * Sits between the file downloader and the upgrade UI. Each callback that matters becomes one
 * message on the downloader's handler, and the end, cancel and error callbacks also clear
 * UpgradeDownloader.mRunning.
 */
package com.tencent.padqq.module.transfile;

import android.os.Handler;

import com.tencent.padqq.utils.httputils.downloader.IFileDownloadListener;

/**
 * Turns FileHttpDownloader's callbacks into UpgradeDownloader messages. The downloader reports
 * the start through onBytesWritten, progress through onDownloadStatus, the end through
 * onChunkVerified, a cancel through onDownloadStart and errors through onResponseReceived; its
 * other callbacks carry timings and are not needed here.
 */
class UpgradeDownloadListener implements IFileDownloadListener {
    private final UpgradeDownloader downloader;

    UpgradeDownloadListener(UpgradeDownloader downloader) {
        this.downloader = downloader;
    }

    private void send(int what, int arg, Object obj) {
        // The handler is read on each call; when none is set, the event is dropped, not queued.
        Handler handler = downloader.getHandler();
        if (handler != null) {
            handler.obtainMessage(what, arg, 0, obj).sendToTarget();
        }
    }

    public void onBytesWritten(String url, long startTime) {
        send(UpgradeDownloader.MSG_DOWNLOAD_STARTED, 0, null);
    }

    public void onDownloadStatus(String url, int length, int received) {
        // The file may resume after totalSize bytes already on disk.
        long all = (long) downloader.totalSize + length;
        // The percentage covers the whole file: 400 bytes already on disk, length 600 and received
        // 300 give (400+300)*100/1000 = 70. The long arithmetic keeps large files from overflowing
        // int.
        send(UpgradeDownloader.MSG_PROGRESS_UPDATED, all > 0 ? (int) ((downloader.totalSize + received) * 100L / all) : 0, null);
    }

    public void onChunkVerified(String url, byte[] data) {
        UpgradeDownloader.mRunning = false;
        // The saved file path goes in obj, which UpgradeMessageHandler uses to open the installer.
        send(UpgradeDownloader.MSG_DOWNLOAD_FINISHED, 100, downloader.saveFilePath);
    }

    public void onDownloadStart(String url) {
        UpgradeDownloader.mRunning = false;
        send(UpgradeDownloader.MSG_CANCELED, 0, null);
    }

    public void onResponseReceived(String url, byte[] headers, int code, String message) {
        UpgradeDownloader.mRunning = false;
        // The HTTP code travels in arg1 and the message text in obj.
        send(UpgradeDownloader.MSG_UNKNOWN_ERROR, code, message);
    }

    public void onDownloadFailed(String url, int reason) {
    }

    public void onDownloadProgress(String url, int length, long begin, long end) {
    }

    public void onSizeKnown(String url, long elapsed) {
    }

    public void onDataReceived(String url, byte[] data) {
    }

    public void onChunkWritten(String url, byte[] chunk) {
    }

    public void onOffsetChanged(String url, long endTime) {
    }
}
