/*
 * Downloads an upgrade package with FileHttpDownloader and prepares a status-bar notification with
 * a 0 to 100 progress bar. The constructor wires the downloader to an UpgradeDownloadListener and
 * creates a fallback UpgradeMessageHandler, both holding this instance; getHandler prefers a
 * handler set through setMsgHandler. Callers set the target with setSaveFilePath, which opens the
 * file, then call startDownload with a resume offset, and finish with destroy, which releases the
 * downloader. A static flag lets other code ask whether a download is running.
 */
package com.tencent.padqq.module.transfile;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.widget.RemoteViews;

import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.httputils.downloader.FileHttpDownloader;
import com.tencent.padqq.utils.httputils.downloader.IFileDownloadListener;
import com.tencent.padqq.R;

public class UpgradeDownloader {
    public static final int MSG_CANCELED = 4;
    public static final int MSG_DOWNLOAD_FINISHED = 3;
    public static final int MSG_DOWNLOAD_STARTED = 1;
    public static final int MSG_PROGRESS_UPDATED = 2;
    public static final int MSG_UNKNOWN_ERROR = 5;
    public static final int NOTIFICATION_ID_DOWNLOAD = 0x7f030039;
    private static final int NOTIFICATION_ID_INSTALL = 19;
    private static final String TAG = "UpgradeDownloader";
    /**
     * Static, so all instances share it: startDownload on any instance sets it and destroy on any
     * instance clears it.
     */
    static boolean mRunning = false;
    Context context;
    private Handler defaultHandler;
    FileHttpDownloader downloader;
    IFileDownloadListener downloadListener;
    String downloadUrl;
    String fileName;
    Handler msgHandler;
    NotificationManager notificationManager;
    Notification notification;
    String saveFilePath;
    /**
     * Holds the offset passed to startDownload, truncated to int.
     */
    int totalSize;
    int maxProgress;

    public UpgradeDownloader(final String url, final Context context) {
        defaultHandler = new UpgradeMessageHandler(this);
        downloadListener = new UpgradeDownloadListener(this);
        downloadUrl = url;
        this.context = context;
        downloader = new FileHttpDownloader(downloadListener, context);
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.upgrade_icon;
        notification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.notify_upgrade);
        notification.contentView.setProgressBar(R.id.upgrade_notify_progress, 100, 0, false);
        notification.contentView.setImageViewResource(R.id.upgrade_notify_icon, R.drawable.upgrade_icon);
        notification.contentView.setTextViewText(R.id.upgrade_notify_text, "");
        totalSize = 0;
        // saveFilePath is still null here, so fileName starts as null until setSaveFilePath sets
        // both.
        fileName = getFileName(saveFilePath);
    }

    public static boolean isRunning() {
        return mRunning;
    }

    // Prefers the handler set from outside, falling back to the internal one.
    Handler getHandler() {
        Handler handler = null;
        if (msgHandler != null) {
            handler = msgHandler;
        } else {
            handler = defaultHandler;
        }
        // defaultHandler is created in the constructor and never reassigned, so a handler is
        // always returned; after destroy clears msgHandler, the internal one is used.
        if (handler != null) {
            return handler;
        } else {
            return null;
        }
    }

    /**
     * Returns the text after the last '/', so "/sdcard/qq.apk" gives "qq.apk". A null path, a path
     * with no slash, or one whose only slash is at index 0 gives null.
     */
    public String getFileName(final String filePath) {
        String fileName = null;
        if (filePath != null) {
            final int index = filePath.lastIndexOf("/");
            if (index > 0) {
                fileName = filePath.substring(index + 1);
            }
        }
        return fileName;
    }

    /**
     * A negative max is stored as 0. off is cast to int and used as the starting offset, so
     * offsets above Integer.MAX_VALUE wrap. mRunning is set only after the downloader call
     * returns.
     */
    public void startDownload(final long off, final int max) {
        QQLog.v("UpgradeDownloader", "Start");
        maxProgress = max > 0 ? max : 0;
        totalSize = (int) off;
        downloader.startDownload(downloadUrl, totalSize);
        mRunning = true;
    }

    public void setMsgHandler(final Handler handler) {
        QQLog.v("UpgradeDownloader", (new StringBuilder())
                .append("setMsgHandler:").append(handler).toString());
        msgHandler = handler;
    }

    /**
     * The only place that opens the target file, through downloader.openFile with off passed
     * through.
     */
    public void setSaveFilePath(final String filePath, final boolean off) {
        QQLog.v("UpgradeDownloader", (new StringBuilder())
                .append("setSaveFilePath:").append(filePath).toString());
        saveFilePath = filePath;
        fileName = getFileName(saveFilePath);
        downloader.openFile(filePath, off);
    }

    /**
     * Clears context and the external handler, so later messages fall back to defaultHandler, and
     * resets the shared running flag for every instance.
     */
    public void destroy() {
        QQLog.v("UpgradeDownloader", "destory");
        context = null;
        msgHandler = null;
        mRunning = false;
        downloader.release();
    }
}
