// Stand-in for the local-service SDK's sub-service base (com.tencent.qphone.base.sync.SyncService): a running
// sub-service gets every request whose service name is not BaseConstants.MAIN_SERVICE.
package com.tencent.qphone.base.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;

public abstract class SyncService extends Service {

	private static final ArrayList<SyncService> services = new ArrayList<SyncService>();
	private int appId;

	public abstract int getVersion();

	public abstract String getSubServiceName();

	public abstract void handleRequest(ToServiceMsg msg, SendHandler handler);

	public FromServiceMsg onSyncRespMsg(ToServiceMsg msg) {
		return null;
	}

	public void setAppID(int appId) {
		this.appId = appId;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		onCreateService();
	}

	public void onCreateService() {
		synchronized (services) {
			services.add(this);
		}
	}

	@Override
	public void onDestroy() {
		synchronized (services) {
			services.remove(this);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Hands msg to the running sub-service; false when none runs.
	public static boolean dispatch(ToServiceMsg msg, SendHandler handler) {
		SyncService service;
		synchronized (services) {
			service = services.isEmpty() ? null : services.get(services.size() - 1);
		}
		if (service == null) {
			return false;
		}
		msg.setAppId(service.appId);
		service.handleRequest(msg, handler);
		return true;
	}

	public static void stopServices() {
		ArrayList<SyncService> running;
		synchronized (services) {
			running = new ArrayList<SyncService>(services);
			services.clear();
		}
		for (SyncService service : running) {
			service.stopSelf();
		}
	}
}
