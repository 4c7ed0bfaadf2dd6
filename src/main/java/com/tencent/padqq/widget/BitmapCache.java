/*
 * Holds a fixed number of bitmaps keyed by an int position, where key -1 marks a free slot.
 * putBitmap fills a free slot or evicts the entry whose key is farthest from the new position,
 * recycling the evicted bitmap, and recycle only frees bitmaps that no occupied slot holds. All
 * public methods synchronize on the cache, so lookups and updates from different threads do not
 * interleave.
 */
package com.tencent.padqq.widget;

import android.graphics.Bitmap;

class BitmapCache implements ImageViewTouchBase.Recycler
{
    public static class Entry
    {
        int key;

        Bitmap bitmap;

        public Entry()
        {
            reset();
        }

        public void reset()
        {
            key = -1;
            bitmap = null;
        }
    }

    /**
     * Length is fixed at construction; findEntry scans it linearly and returns the first match.
     */
    private final Entry[] entries;

    public BitmapCache(int size)
    {
        entries = new Entry[size];
        for(int i = 0; i < entries.length; i++)
        {
            entries[i] = new Entry();
        }
    }

    private Entry findEntry(int pos)
    {
        Entry entry = null;
        for(Entry element : entries)
        {
            if(pos == element.key)
            {
                entry = element;
                break;
            }
        }
        return entry;
    }

    public synchronized Bitmap getBitmap(int pos)
    {
        Entry entry = findEntry(pos);
        return (entry != null) ? entry.bitmap : null;
    }

    public synchronized void clear()
    {
        for(Entry entry : entries)
        {
            if(entry.bitmap != null)
            {
                entry.bitmap.recycle();
            }
            entry.reset();
        }
    }

    public synchronized void putBitmap(int pos, Bitmap bitmap)
    {
        // An existing key wins: the new bitmap is neither stored nor recycled here.
        if(findEntry(pos) != null)
        {
            return;
        }

        // Use a free entry, or else evict the one farthest from pos
        Entry recycledEntry = null;
        int diff = -1;
        for(Entry entry : entries)
        {
            if(entry.key == -1)
            {
                recycledEntry = entry;
                break;
            }

            // Strict greater-than keeps the first of equally distant entries; e.g. keys 1, 5, 9
            // and pos 6 give deltas 5, 1, 3, so key 1 is evicted.
            int delta = Math.abs(pos - entry.key);
            if(delta > diff)
            {
                diff = delta;
                recycledEntry = entry;
            }
        }

        if(recycledEntry.bitmap != null)
        {
            recycledEntry.bitmap.recycle();
        }

        recycledEntry.key = pos;
        recycledEntry.bitmap = bitmap;
    }

    @Override
    public synchronized void recycle(Bitmap bitmap)
    {
        for(Entry entry : entries)
        {
            // A bitmap still held by an occupied entry is left alone.
            if((entry.key != -1) && (entry.bitmap == bitmap))
            {
                return;
            }
        }

        bitmap.recycle();
    }

    public synchronized boolean hasBitmap(int pos)
    {
        return null != findEntry(pos);
    }
}
