// Stand-in for the local-service SDK's app callback (com.tencent.qphone.base.util.HelperCallbacker).
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.remote.FromServiceMsg;

public abstract class HelperCallbacker {

	// Replies to the helper's own requests (the log-in, command BaseConstants.CMD_LOGIN), on an SDK thread.
	public abstract void onRecvMsg(FromServiceMsg msg);
}
