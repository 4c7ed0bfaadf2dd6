/*
 * Opens a MediaScannerConnection in the constructor, asks it to scan path once connected and
 * disconnects when the scan completes, so one instance handles one file.
 */
package com.tencent.padqq.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Tells the media store about one new file, so gallery apps show it.
 */
public class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final String path;

    public MediaScannerClient(Context context, String path) {
        this.path = path;
        connection = new MediaScannerConnection(context, this);
        // The scan cannot start here; the connection is asynchronous and scanFile waits for
        // onMediaScannerConnected.
        connection.connect();
    }

    public void onMediaScannerConnected() {
        connection.scanFile(path, null);
    }

    public void onScanCompleted(String path, Uri uri) {
        // The connection is dropped after the single scan; the instance is not reused.
        connection.disconnect();
    }
}
