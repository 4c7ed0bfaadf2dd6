/*
 * Contract for a per-process application proxy, as chosen by AppProxyFactory: create and destroy
 * hooks, plus access to the owning application, process id, helper callbacker, listener list and
 * executor.
 */
package com.tencent.padqq.app;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.HelperCallbacker;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public interface ApplicationProxyInterface {
	
	public void onCreate();
	
	public BaseApplication getApplication();
	
	public void onDestroy();
	
	public  int getProcessId();
	
	public HelperCallbacker getHelperCallbacker();
	
	public ArrayList getListeners() ;
	
	public ExecutorService getExecutor();
	
}
