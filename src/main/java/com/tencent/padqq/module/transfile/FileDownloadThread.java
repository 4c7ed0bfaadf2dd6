/*
 * Runs on its own thread, so the network read doesn't block the caller, and hands its result back
 * only through the handler's message.
 */
package com.tencent.padqq.module.transfile;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the static map of a map link into path, through a temp file, then tells the handler: what 1
 * when the file is there, 0 when the download failed.
 */
class FileDownloadThread extends Thread {
    private final String url;
    private final String path;
    private final Handler callback;

    FileDownloadThread(String name, String url, String path, Handler callback) {
        super(name);
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            InputStream in = TransfileUtile.downloadFile(TransfileUtile.getStaticMapUrl(url));
            if (in != null) {
                // Writing to path.tmp and renaming only at the end means a half-written file never
                // sits at path.
                File tmp = new File(path + ".tmp");
                tmp.getParentFile().mkdirs();
                TransfileUtile.transfer(in, new FileOutputStream(tmp));
                ok = tmp.renameTo(new File(path));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null body, an IOException or a failed rename all leave ok false, so the handler gets
        // 0; with no handler the result is dropped.
        if (callback != null) {
            callback.sendEmptyMessage(ok ? 1 : 0);
        }
    }
}
