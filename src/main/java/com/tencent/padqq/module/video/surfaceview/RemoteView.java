/*
 * Surface for the other side's video: on each surface change it registers its holder with the
 * application's video controller under the number 2.
 */
package com.tencent.padqq.module.video.surfaceview;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.video.VideoController;

public class RemoteView extends SurfaceView implements SurfaceHolder.Callback {

    private Context context;
    private VideoController videoController;
    
    private QQAppProxy appProxy;
    
    public RemoteView(Context context) {
        super(context);
        this.context = context;
        getHolder().addCallback(this);
        
        appProxy = (QQAppProxy)MultiProcessApp.app;
      	// Unlike Preview there are no null checks: the app proxy and its controller must exist
      	// when this view is built, or construction or surfaceChanged throws.
      	videoController = appProxy.getVideoController();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
    }

	/**
	 * Can run more than once, so the holder is registered again whenever size or format changes.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		videoController.getCallState();
		videoController.setSurface(2, holder);
	}
	
}
