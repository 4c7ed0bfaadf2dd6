// Stand-in for the local-service SDK's push registration (com.tencent.qphone.base.util.PushHelper).
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.remote.IBaseActionListener;

import stubserver.StubServer;

public class PushHelper {

	// Pushes of command cmd for account uin go to listener from now on (the last registration wins).
	public void registerPush(String uin, String cmd, IBaseActionListener listener) {
		StubServer.get().registerPush(uin, cmd, listener);
	}
}
