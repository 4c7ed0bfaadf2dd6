/*
 * Caches bitmaps by user id in an LRULinkedHashMap of the given size. put never replaces an id
 * already cached, and clear empties the map and asks for garbage collection.
 */
package com.tencent.padqq.module.chat;

import android.graphics.Bitmap;

import com.tencent.padqq.utils.LRULinkedHashMap;

public class ChatAdapterLruCache {

    LRULinkedHashMap cache;
    
    public ChatAdapterLruCache(int maxSize) {

        cache = new LRULinkedHashMap(maxSize);
    }

    public Bitmap getBitmap(long userid) {

        return (Bitmap) cache.get(userid);
    }

    public void clear() {
        cache.clear();
        System.gc();
    }

    public void put(long userid, Bitmap bitmap) {

        if (getBitmap(userid) == null) {
            cache.put(userid, bitmap);
        }
    }
}
