/*
 * Wraps one android.hardware.Camera for a call. startPreview opens the camera lazily, sets the
 * format and size from VideoChatSettings, attaches the surface and registers itself as the preview
 * callback. Frames reach onPreviewFrame on the camera's callback thread and go to the controller
 * only while the capturing flag is set. So previewing and capturing are separate: pauseCapture and
 * resumeCapture gate sending, stopPreview halts the stream, and releaseCamera ends everything and
 * frees the device.
 */
package com.tencent.padqq.module.video;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * The camera of a call, the front one when there is one. It shows its preview on a surface and,
 * while capturing, hands every preview frame to the controller for the peer.
 */
public class VcCamera implements Camera.PreviewCallback {
    private final VideoController controller;
    private Camera camera;
    private int orientation;
    private boolean front;
    private boolean previewing;
    /**
     * Volatile because pauseCapture and resumeCapture may run on another thread than the one
     * onPreviewFrame is called on.
     */
    private volatile boolean capturing;

    public VcCamera(VideoController controller) {
        this.controller = controller;
    }

    /**
     * Returns at once if a camera is already held, so repeated startPreview calls reuse the same
     * device.
     */
    private boolean open() {
        if (camera != null) {
            return true;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = -1;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                // Camera 0 is taken first, and any later front-facing camera replaces it. The
                // result is the last front camera, or camera 0 when none faces front; front and
                // orientation always describe the chosen one.
                if (id < 0 || info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                    orientation = info.orientation;
                }
            }
            if (id >= 0) {
                camera = Camera.open(id);
            }
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera != null;
    }

    public boolean startPreview(SurfaceHolder holder) {
        if (!open()) {
            return false;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            // A device that rejects the requested NV21 320 x 240 parameters still previews at its
            // own settings, and frames of another size can then reach the controller.
            p.setPreviewFormat(VideoChatSettings.getFormat());
            p.setPreviewSize(VideoChatSettings.getWidth(), VideoChatSettings.getHeight());
            camera.setParameters(p);
        } catch (RuntimeException e) {
            // the camera keeps its own preview size
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
            // previewing is set only after every step succeeded, so a failure at any of them
            // leaves it false and startPreview returns false.
            previewing = true;
        } catch (Exception e) {
            previewing = false;
        }
        return previewing;
    }

    /**
     * Stopping first lets startPreview apply the parameters again on a running camera.
     */
    public void setParamsAndStartPreview(SurfaceHolder holder) {
        stopPreview();
        startPreview(holder);
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
            }
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The callback is removed before stopping, so no frame reaches onPreviewFrame once the
            // preview is down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
        previewing = false;
    }

    public void releaseCamera() {
        // Capturing is cleared before stopping, so a frame still in flight is not sent.
        capturing = false;
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void pauseCapture() {
        capturing = false;
    }

    public void resumeCapture() {
        capturing = true;
    }

    public boolean canStartPreview() {
        return !previewing;
    }

    public boolean canResumePreview() {
        return !previewing;
    }

    public boolean needsPreviewRestart() {
        return !previewing;
    }

    public boolean isBusy() {
        return previewing;
    }

    public boolean isReady() {
        return camera != null;
    }

    /** Whether the local preview is shown mirrored, as for a front camera. */
    public void setMirror(boolean mirror) {
        if (camera != null) {
            // A mirrored preview uses the reversed angle: a sensor orientation of 270 gives (360 -
            // 270) % 360 = 90, and 0 stays 0.
            camera.setDisplayOrientation(mirror ? (360 - orientation) % 360 : orientation);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isFrontCamera() {
        return front;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        if (capturing && data != null) {
            Context context = controller.getContext();
            // getRotation gives the display's rotation constant, 0 to 3 in quarter turns, which is
            // passed on unconverted as the third argument.
            int turns = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            controller.sendVideoFrame(data, 0, turns);
        }
    }
}
