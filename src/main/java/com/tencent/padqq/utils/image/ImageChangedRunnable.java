/*
 * Runs when an image file changes: it scans the adapter's items for one equal to the changed path
 * and, on the first match, regenerates the tag seeds and refreshes the list once. A null path
 * never matches, so nothing is refreshed.
 */
package com.tencent.padqq.utils.image;

/**
 * The file behind a picture of the list has changed: the pictures are loaded again.
 */
class ImageChangedRunnable implements Runnable {
    private final ImageGalleryAdapter adapter;
    private final String path;

    ImageChangedRunnable(ImageGalleryAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public void run() {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (path != null && path.equals(adapter.getItem(i))) {
                adapter.regenerateTagSeeds();
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
