/*
 * Fixed camera frame settings read by both the capturing and the decoding code, so the two always
 * agree.
 */
package com.tencent.padqq.module.video;

import android.graphics.ImageFormat;

/**
 * The camera frames of a call: NV21, 320 x 240, as the engine's codec size is set.
 */
public class VideoChatSettings {

    public static int getFormat() {
        return ImageFormat.NV21;
    }

    public static int getWidth() {
        return 320;
    }

    public static int getHeight() {
        return 240;
    }
}
