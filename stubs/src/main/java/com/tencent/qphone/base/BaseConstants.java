// Stand-in for the local-service SDK's constants (com.tencent.qphone.base.BaseConstants).
package com.tencent.qphone.base;

public class BaseConstants {

	public static boolean isUseDebugSso = false;

	// Service name of messages that go to the server; any other name goes to the app's sub-service.
	public static final String MAIN_SERVICE = "MAIN_SERVICE";

	// Log-in command: its reply goes to the HelperCallbacker; on failure its business code is LOGIN_PASSWORD_ERROR.
	public static final String CMD_LOGIN = "login.auth";
	public static final int LOGIN_PASSWORD_ERROR = 1;

	public static final String ATTR_SIMPLE_USER = "baseSdk.auth.getSimpleUser";
	public static final String ATTR_ALL_SIMPLE_USER = "baseSdk.auth.getAllSimpleUser";
}
