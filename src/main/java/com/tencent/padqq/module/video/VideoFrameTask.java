/*
 * Holds one received frame with its rotation until VideoUpdateRunnable draws it; decode turns the
 * raw bytes into a Bitmap by compressing them to JPEG with YuvImage and decoding that.
 */
package com.tencent.padqq.module.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * One frame from the peer, as the camera gave it (VideoChatSettings format and size), and the
 * degrees it must be turned.
 */
class VideoFrameTask {
    final VideoController controller;
    final byte[] data;
    final int rotation;

    VideoFrameTask(VideoController controller, byte[] data, int rotation) {
        this.controller = controller;
        this.data = data;
        this.rotation = rotation;
    }

    Bitmap decode() {
        int w = VideoChatSettings.getWidth();
        int h = VideoChatSettings.getHeight();
        // A 320 x 240 NV21 frame needs 320 * 240 * 3 / 2 = 115200 bytes; a shorter buffer would
        // make YuvImage fail, so null is returned instead.
        if (data.length < w * h * 3 / 2) {
            return null;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        YuvImage image = new YuvImage(data, VideoChatSettings.getFormat(), w, h, null);
        // The JPEG round trip at quality 80 is lossy; it converts the YUV data, and BitmapFactory
        // may still return null for bad data.
        if (!image.compressToJpeg(new Rect(0, 0, w, h), 80, jpeg)) {
            return null;
        }
        byte[] bytes = jpeg.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
