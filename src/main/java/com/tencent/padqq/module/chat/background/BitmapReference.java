/*
 * The key is a plain field, so it stays readable after get() returns null because the bitmap was
 * reclaimed.
 */
package com.tencent.padqq.module.chat.background;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * Soft reference to a cached bitmap that remembers its cache key, so the entry can be dropped once
 * the reference is cleared and queued.
 */
class BitmapReference extends SoftReference<Bitmap> {
    public final String key;

    BitmapReference(String key, Bitmap bitmap, ReferenceQueue<? super Bitmap> queue) {
        super(bitmap, queue);
        this.key = key;
    }
}
