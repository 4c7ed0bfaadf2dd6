/*
 * Cache slot pairing an int key with a bitmap; key -1 marks empty.
 */
package com.tencent.padqq.utils.image;

import android.graphics.Bitmap;

public class BitmapCache$Entry {

    public BitmapCache$Entry() {
        this.reset();
    }

    public void reset() {
        this.key = -1;
        this.bitmap = null;
    }

    int key;
    Bitmap bitmap;
}
