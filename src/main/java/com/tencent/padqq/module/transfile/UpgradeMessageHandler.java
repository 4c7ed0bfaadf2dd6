/*
 * Runs on the main looper because it touches the notification and starts an activity. Start and
 * progress messages share one update of the progress bar and text. A finish removes the
 * notification and opens the saved file; cancel, error and any other message just remove it.
 */
package com.tencent.padqq.module.transfile;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import com.tencent.padqq.R;

/**
 * Shows the upgrade download in its notification and opens the installer once the file is
 * complete; used when no other handler is set on the downloader.
 */
class UpgradeMessageHandler extends Handler {
    private final UpgradeDownloader downloader;

    UpgradeMessageHandler(UpgradeDownloader downloader) {
        super(Looper.getMainLooper());
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        UpgradeDownloader d = downloader;
        switch (msg.what) {
            case UpgradeDownloader.MSG_DOWNLOAD_STARTED:
            case UpgradeDownloader.MSG_PROGRESS_UPDATED:
                d.notification.contentView.setProgressBar(R.id.upgrade_notify_progress, 100, msg.arg1, false);
                // The text reads the file name and percentage, such as app.apk 70%, or only 70%
                // when no name is set.
                d.notification.contentView.setTextViewText(R.id.upgrade_notify_text,
                        (d.fileName != null ? d.fileName + " " : "") + msg.arg1 + "%");
                d.notificationManager.notify(UpgradeDownloader.NOTIFICATION_ID_DOWNLOAD, d.notification);
                break;
            case UpgradeDownloader.MSG_DOWNLOAD_FINISHED:
                d.notificationManager.cancel(UpgradeDownloader.NOTIFICATION_ID_DOWNLOAD);
                // Without a context or a file path the notification is still removed, but nothing
                // is installed.
                if (d.context != null && msg.obj != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(new File((String) msg.obj)), "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the context need not be an activity.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    d.context.startActivity(install);
                }
                break;
            default:
                d.notificationManager.cancel(UpgradeDownloader.NOTIFICATION_ID_DOWNLOAD);
                break;
        }
    }
}
