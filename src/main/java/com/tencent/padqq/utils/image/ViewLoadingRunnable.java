/*
 * Matches the gallery's selected view against the target, either as the item view itself or as its
 * child with the adapter's image view id, and only then passes the loading flag to setLoading; for
 * a picture that is not selected the sign stays as it is.
 */
package com.tencent.padqq.utils.image;

import android.view.View;

/**
 * Shows or hides the preview's loading sign for a picture view while it is the one on screen.
 */
class ViewLoadingRunnable implements Runnable {
    private final ImageGalleryAdapter adapter;
    private final View view;
    private final boolean loading;

    ViewLoadingRunnable(ImageGalleryAdapter adapter, View view, boolean loading) {
        this.adapter = adapter;
        this.view = view;
        this.loading = loading;
    }

    @Override
    public void run() {
        if (adapter.context instanceof ImagePreviewActivity) {
            ImagePreviewActivity activity = (ImagePreviewActivity) adapter.context;
            View current = activity.gallery.getSelectedView();
            if (current != null && (current == view || current.findViewById(adapter.getImageViewId()) == view)) {
                activity.setLoading(loading);
            }
        }
    }
}
