/*
 * Sync sub-service that answers requests for this app. handleRequest wraps each request and its
 * send handler in a ServiceRequestTask. onCreateService sets the app ID and takes the app proxy
 * that runs such tasks, so it must run before a request arrives on the main thread. onSyncRespMsg
 * returns a response built only from the request's app ID, request ID, uin and command.
 */
package com.tencent.msfqq2011.im;

import android.os.Looper;

import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.constants.AppConstants;
import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.sync.SyncService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MobileQQService extends SyncService implements AppConstants {

	public static final String TAG = "QQHD Service";
	private ExecutorService executor ;
	QQAppProxy appProxy;
	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public String getSubServiceName() {
		return TAG;
	}



	@Override 
	public void handleRequest(ToServiceMsg toServiceMsg, final SendHandler sendHandler) {
	    Runnable task = new ServiceRequestTask(this, toServiceMsg, sendHandler);
	    // keep request handling off the main thread
	    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
	        appProxy.executeTask(task);
	    } else {
	        task.run();
	    }
	}
	

	@Override
	public void onCreateService() {
		super.onCreateService();
		QLog.i(TAG, "MobileQQService has created.");
		QQLog.logFile("MobileQQService : createService.....","messageLog");
		setAppID(AppSetting.APP_ID);
		executor = Executors.newSingleThreadExecutor();
		appProxy = (QQAppProxy) MultiProcessApp.app;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MsfQQBox.serviceManager.getServiceController();
		// shutdownNow interrupts a running executor task and drops any queued ones.
		executor.shutdownNow();
		QLog.i(TAG, "MobileQQService has destroyed.");
		QQLog.logFile("MobileQQService : onDestroy","messageLog");
	}
	@Override
	public FromServiceMsg onSyncRespMsg(ToServiceMsg toMsg) {
	    return new FromServiceMsg(toMsg.getAppId(), toMsg.getRequestId(), toMsg.getUin(), toMsg.getServiceCmd());
	}

}
