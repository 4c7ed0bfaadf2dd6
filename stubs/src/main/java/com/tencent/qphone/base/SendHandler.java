// Stand-in for the local-service SDK's send interface (com.tencent.qphone.base.SendHandler).
package com.tencent.qphone.base;

import com.tencent.qphone.base.remote.ToServiceMsg;

public interface SendHandler {

	// Sends msg; returns its sequence number on the server link.
	int sendMsg(ToServiceMsg msg);
}
