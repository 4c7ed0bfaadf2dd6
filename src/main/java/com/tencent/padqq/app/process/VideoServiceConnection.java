/*
 * Service connection that publishes the bound video service in the static QQAppProxy.mBoundService
 * on connect and clears it on disconnect.
 */
package com.tencent.padqq.app.process;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.qq.video.VcController;

/**
 * Keeps the bound video engine service in QQAppProxy.mBoundService while the binding lasts.
 */
public class VideoServiceConnection implements ServiceConnection {

	private QQAppProxy appProxy;

	public VideoServiceConnection(QQAppProxy appProxy) {
		this.appProxy = appProxy;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		// A binder of any other type leaves mBoundService as it was.
		if (service instanceof VcController.LocalBinder) {
			QQAppProxy.mBoundService = ((VcController.LocalBinder) service).getService();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		QQAppProxy.mBoundService = null;
	}
}
