// Stand-in for the video engine's service (com.tencent.qq.video.VcController): a local service that binds; no engine behind it.
package com.tencent.qq.video;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class VcController extends Service {

	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {

		public VcController getService() {
			return VcController.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
