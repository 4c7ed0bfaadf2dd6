package com.tencent.padqq.utils;

import android.graphics.Bitmap;

/**
 * A cached head picture and whether it was turned gray (offline look).
 */
class FaceCache$FaceBitmap {
    private final FaceCache cache;
    private final Bitmap bitmap;
    private final boolean gray;

    FaceCache$FaceBitmap(FaceCache cache, Bitmap bitmap, boolean gray) {
        this.cache = cache;
        this.bitmap = bitmap;
        this.gray = gray;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isGray() {
        return gray;
    }
}
