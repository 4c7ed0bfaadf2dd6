/*
 * Surface whose only work happens on size or format changes: when the application's video
 * controller reports it is paused, the controller's interface is released.
 */
package com.tencent.padqq.module.video.surfaceview;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.video.VideoController;

public class PreviewCover extends SurfaceView implements SurfaceHolder.Callback {

    private Context context = null;
    private VideoController videoController;
    private QQAppProxy appProxy;

    public PreviewCover(Context context) {
        super(context);
        this.context = context;
        getHolder().addCallback(this);
        
        // The controller is fetched once here and surfaceChanged uses it without a null check, so
        // the app proxy must already hold a controller when this view is built.
        appProxy = (QQAppProxy)MultiProcessApp.app;
        if (appProxy != null) {
        	videoController = appProxy.getVideoController();
		}
    }
    
    public void surfaceCreated(SurfaceHolder holder) {
    }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		if (videoController.isPaused()) { 
			videoController.releaseInterface(); 
		} 
	}
}
