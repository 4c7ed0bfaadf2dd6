/*
 * Callback for a finished portrait load. It clears the loading state of the page's view first,
 * then tells the adapter that the image at path has changed so the page can show it.
 */
package com.tencent.padqq.utils.image;

import android.view.View;

import com.tencent.padqq.activity.PortraitLoadFinishedCallBack;

/**
 * The full profile photo for a page has arrived: the page stops loading and is shown again.
 */
class DownloadCallback implements PortraitLoadFinishedCallBack {
    private final ProfilePhotoGalleryAdapter adapter;
    private final String path;
    private final View view;

    DownloadCallback(ProfilePhotoGalleryAdapter adapter, int position, String path, View view) {
        this.adapter = adapter;
        this.path = path;
        this.view = view;
    }

    public void onPortraitLoaded() {
        adapter.setViewLoading(view, false);
        adapter.notifyImageChanged(path);
    }
}
