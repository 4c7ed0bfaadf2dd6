/*
 * Fixed-size bitmap cache keyed by int hash that also acts as the Recycler deciding whether a
 * bitmap may be freed. Slots are scanned linearly, each public method is synchronized on the
 * cache, and an evicted or cleared bitmap is recycled at once.
 */
package com.tencent.padqq.utils.image;

import android.graphics.Bitmap;

/**
 * 限制大小的图片缓存池
 *
 */
class BitmapCache implements ImageViewTouchBase$Recycler {

    /*
     * 容量固定，满时替换key与新key相差最大的项
     */
    private final BitmapCache$Entry[] entries;

    /**
     * Each slot is preallocated and reset, so the array never holds null.
     */
    public BitmapCache(final int capacity) {
        this.entries = new BitmapCache$Entry[capacity];
        for (int i = 0; i < this.entries.length; ++i) {
            this.entries[i] = new BitmapCache$Entry();
        }
    }

    private BitmapCache$Entry findEntry(int hash) {
        for (BitmapCache$Entry entry : entries) {
            if (hash == entry.key) {
                return entry;
            }
        }
        return null;
    }

    public synchronized Bitmap getBitmap(int hash) {
        BitmapCache$Entry entry = findEntry(hash);
        return entry != null ? entry.bitmap : null;
    }

    public synchronized void clear() {
        for (BitmapCache$Entry entry : entries) {
            if (entry.bitmap != null) entry.bitmap.recycle();
            entry.reset();
        }
    }

    public synchronized void put(int hash, Bitmap bitmap) {
        BitmapCache$Entry entry = findEntry(hash);
        if (entry == null) {
            // An existing key keeps its current bitmap. For a new key the first empty slot wins;
            // otherwise the slot whose key is farthest from the hash is evicted, earlier slots
            // winning ties. E.g. keys 10, 50, 90 and hash 60 give diffs 50, 10, 30, so key 10 is
            // replaced.
            int bigHashDiff = -1;
            for (BitmapCache$Entry entry2 : entries) {
                if (entry2.key == -1) {
                    entry = entry2;
                    break;
                }
                int diff = Math.abs(hash - entry2.key);
                if (diff > bigHashDiff) {
                    bigHashDiff = diff;
                    entry = entry2;
                }
            }
            // The evicted bitmap is freed here, so callers must not keep drawing it after its key
            // is pushed out.
            if (entry.bitmap != null) entry.bitmap.recycle();

            entry.key = hash;
            entry.bitmap = bitmap;
        }
    }

    @Override
    public synchronized void recycle(final Bitmap bitmap) {
        // Identity check: a bitmap still held by a live slot is kept, any other instance is
        // recycled immediately.
        for (BitmapCache$Entry entry : entries) {
            // 只认key不为-1的有效项
            if (entry.key != -1 && (entry.bitmap == bitmap)) {
                return;
            }
        }
        bitmap.recycle();
    }
    
    public synchronized boolean contains(final int hash)
    {
    	if (findEntry(hash) != null) return true;
        return false;
    }
}
