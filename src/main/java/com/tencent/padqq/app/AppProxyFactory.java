/*
 * Chooses the application proxy for the running process by comparing the process name with the
 * app's package name and its known process suffixes.
 */
package com.tencent.padqq.app;

import com.tencent.padqq.app.process.ImageLookerAppProxy;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.app.process.QQBrowserAppProxy;
import com.tencent.qphone.base.util.BaseApplication;

public class AppProxyFactory {

	/**
	 * The main process, whose name equals the package name, gets QQAppProxy with its full name.
	 * For a package p, "p:imageLooker" and "p:QQBrowser" get their proxies with only the suffix.
	 * Any other process gets null, so callers must allow for null.
	 */
	public static ApplicationProxyInterface getAppInstance(BaseApplication app,String process) {
		
		ApplicationProxyInterface appProxy = null;
		String packageName = app.getPackageName();
		
		if(packageName.equals(process)) {
			appProxy = new QQAppProxy(app,process);
		} else if(process.equals(packageName+":imageLooker")) {
		    appProxy = new ImageLookerAppProxy(app,":imageLooker");
		} else if(process.equals(packageName+":QQBrowser")){
		    appProxy = new QQBrowserAppProxy(app,":QQBrowser");
		}
		
		
		return appProxy;
	}
	
}
