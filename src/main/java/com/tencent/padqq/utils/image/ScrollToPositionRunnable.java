/*
 * Posted to select a picture in the preview's gallery; it acts only when the adapter's context is
 * an ImagePreviewActivity and the position lies within 0 to getCount()-1 at the moment it runs, so
 * a list that has shrunk is ignored.
 */
package com.tencent.padqq.utils.image;

/**
 * Moves the preview's gallery to a picture; positions outside the list are left alone.
 */
class ScrollToPositionRunnable implements Runnable {
    private final ImageGalleryAdapter adapter;
    private final int position;

    ScrollToPositionRunnable(ImageGalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        if (adapter.context instanceof ImagePreviewActivity && position >= 0 && position < adapter.getCount()) {
            ((ImagePreviewActivity) adapter.context).gallery.setSelection(position);
        }
    }
}
