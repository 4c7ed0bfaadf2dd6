/*
 * Acts as an application proxy whose onCreate creates an HttpCommunicator, starts its workers and
 * installs an ExceptionHandler as the default handler for uncaught exceptions on every thread.
 * Other code then reaches the communicator through getHttpCommunicator and shares one current URL
 * through the setter and getter.
 */
package com.tencent.padqq.app.process;

import com.tencent.padqq.app.ApplicationProxyInterface;
import com.tencent.padqq.app.ExceptionHandler;
import com.tencent.padqq.utils.httputils.HttpCommunicator;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.HelperCallbacker;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class ImageLookerAppProxy implements ApplicationProxyInterface {
	private BaseApplication application;
	
	public ImageLookerAppProxy(BaseApplication application, String appName) {
		this.application = application;
		this.appName = appName;
	}

	/**
	 * Field initialisers run before the constructor body, so the constructor's value always
	 * replaces this empty default.
	 */
	private String appName = "";

	protected static final String TAG = "ImageLookerAppProxy";

	@Override
	public BaseApplication getApplication() {
		return this.application;
	}

	private HttpCommunicator httpCommunicator;
	/**
	 * Built during field initialisation, so the callbacker receives this proxy before the
	 * constructor has set application or appName.
	 */
	protected HelperCallbacker callbacker = new ImageLookerCallbacker(this);

	private String currentUrl;

	@Override
	public void onCreate() {
		// The field is assigned only here, so getHttpCommunicator returns null until onCreate has
		// run.
		httpCommunicator = new HttpCommunicator(getApplication(), 2, 20);// 初始化网络请求组件
		httpCommunicator.startWorkers();

		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(application));

	}

	@Override
	public void onDestroy() {

	}

	public void setCurrentUrl(String url) {
		currentUrl = url;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	@Override
	public HelperCallbacker getHelperCallbacker() {
		return callbacker;
	}

	public HttpCommunicator getHttpCommunicator() {
		return httpCommunicator;
	}

	/**
	 * No listener list, executor or real process id is provided: callers get null, null and 0.
	 */
	@Override
	public ArrayList getListeners() {
		return null;
	}

	@Override
	public int getProcessId() {
		return 0;
	}

	@Override
	public ExecutorService getExecutor() {
		return null;
	}

}
