/*
 * Surface that shows the local camera preview. The constructor takes the camera from the
 * application's video controller, and each surface change hands the holder to that camera to set
 * its parameters and start previewing. Without an app proxy or controller the camera stays null
 * and the surface shows nothing.
 */
package com.tencent.padqq.module.video.surfaceview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.video.VcCamera;
import com.tencent.padqq.module.video.VideoController;

public class Preview extends SurfaceView implements SurfaceHolder.Callback {
 
	private VcCamera vcCamera;
    private VideoController videoController;
    private QQAppProxy appProxy;
    
    public Preview(Context context) {
        super(context);
        // Push-buffer type is what camera preview needs on older Android versions.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        getHolder().addCallback(this);
        
        appProxy = (QQAppProxy)MultiProcessApp.app;
        if (appProxy != null) {
        	videoController = appProxy.getVideoController();
		}
        if(videoController != null){
        	vcCamera = videoController.getCamera();
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		if (vcCamera != null) {
			vcCamera.setParamsAndStartPreview(holder);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
