/*
 * Takes the newest frame out of the controller's queue under the lock on remoteFrameSizes, decodes
 * it outside the lock, and draws it on the controller's surface. The frame is rotated by its
 * rotation, scaled to fit and centered on black, and frameCount is counted up after each drawn
 * frame.
 */
package com.tencent.padqq.module.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.SurfaceHolder;

/**
 * Draws the newest queued frame of the peer, turned and fitted, on the remote surface; older
 * queued frames are skipped.
 */
class VideoUpdateRunnable implements Runnable {
    private final VideoController controller;

    VideoUpdateRunnable(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        VideoFrameTask frame;
        synchronized (controller.remoteFrameSizes) {
            if (controller.frameQueue == null || controller.frameQueue.isEmpty()) {
                return;
            }
            // Only the last element is kept and the queue is cleared, so a slow drawer drops stale
            // frames instead of falling behind.
            frame = (VideoFrameTask) controller.frameQueue.lastElement();
            controller.frameQueue.clear();
        }
        SurfaceHolder holder = controller.surfaceHolder;
        // Decoding happens after the lock is released, so frames can be queued meanwhile.
        Bitmap bitmap = frame.decode();
        if (holder == null || bitmap == null) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        // lockCanvas gives null when the surface is not ready; the frame is then lost.
        if (canvas == null) {
            return;
        }
        try {
            Matrix m = new Matrix();
            // Rotation is about the bitmap's center, so the picture turns in place before scaling.
            m.postRotate(frame.rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            // Rotation is about the bitmap's center, so the picture turns in place before scaling.
            // A quarter turn swaps width and height for the fit: a 320 x 240 frame turned 90
            // degrees counts as 240 x 320, and on a 480 x 640 canvas the scale is min(480 / 240,
            // 640 / 320) = 2.
            boolean turned = frame.rotation % 180 != 0;
            float bw = turned ? bitmap.getHeight() : bitmap.getWidth();
            float bh = turned ? bitmap.getWidth() : bitmap.getHeight();
            float scale = Math.min(canvas.getWidth() / bw, canvas.getHeight() / bh);
            m.postScale(scale, scale, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            // Moves the bitmap's center onto the canvas center, so the scaled frame is centered
            // with black bars on the unused sides.
            m.postTranslate(canvas.getWidth() / 2f - bitmap.getWidth() / 2f, canvas.getHeight() / 2f - bitmap.getHeight() / 2f);
            canvas.drawColor(0xff000000);
            canvas.drawBitmap(bitmap, m, null);
            controller.frameCount++;
        } finally {
            // The canvas is always posted and the bitmap recycled, even if drawing throws.
            holder.unlockCanvasAndPost(canvas);
            bitmap.recycle();
        }
    }
}
