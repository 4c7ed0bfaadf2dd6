/*
 * One frame of an animated image: its bitmap, its display delay, and a link to the following
 * frame.
 */
package com.tencent.padqq.utils.image;

import android.graphics.Bitmap;

public class GifFrame {

    //帧图
    public Bitmap bitmap;
    //延时
    public int delay;
    public GifFrame next = null;

    public GifFrame(Bitmap bitmap, int delay) {
        this.bitmap = bitmap;
        this.delay = delay;
    }
}
