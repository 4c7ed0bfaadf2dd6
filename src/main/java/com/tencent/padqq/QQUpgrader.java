package com.tencent.padqq;

import android.content.Context;

import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.BaseConstants;

import java.lang.reflect.Method;

public class QQUpgrader {
	private Context context;
	private static QQUpgrader qqUpgrader = null;

	/**
	 * The first context is kept; contexts passed on later calls are ignored.
	 */
	public final static QQUpgrader getInstance(Context context)
	{
		if (qqUpgrader == null)
		{
			qqUpgrader = new QQUpgrader(context);
		}
		return qqUpgrader;
	}

	private QQUpgrader(Context context)
	{
		this.context = context;
	}

	/**
	 * Calls TestHelper through reflection, so a missing class or method is caught and only logged.
	 * isUseDebugSso is set before the server list changes. The test server is read from the system
	 * property padqq.test.server at each call.
	 */
	public void switchToTestServer()
	{
		QQLog.v("QQApplication", "TEST Server List");
		try {
			Class TestHelper = Class.forName("com.tencent.qphone.base.util.TestHelper");
			if (TestHelper != null) {
				Method changeServiceList = TestHelper.getMethod(
						"changeServiceList", new Class[] {String[].class});

				String[] serverList = new String[] {System.getProperty("padqq.test.server", "socket://203.0.113.73:14000")};
				
				BaseConstants.isUseDebugSso = true;
				changeServiceList.invoke(null, new Object[] {serverList});
				
				QQLog.v("QQApplication", "TEST Server List Succ!");
			}
		} catch (Exception e) {
			QQLog.v("QQApplication", "TEST Server List Fail!");
		}
	}
}
