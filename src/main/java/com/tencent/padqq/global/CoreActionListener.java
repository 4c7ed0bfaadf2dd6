/*
 * Filters replies by the type of the attribute stored under the reply's own command string, and
 * passes matching ones on together with this listener.
 */
package com.tencent.padqq.global;

import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.qphone.base.remote.AppUpdateInfo;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.util.ArrayList;

/**
 * Hands upgrade-check replies (a list of AppUpdateInfo under the reply's own command) to the core
 * processor.
 */
public class CoreActionListener extends UIRequestActionListener {

	private CoreGlobalProcessor processor;

	public CoreActionListener(CoreGlobalProcessor processor, short dispatchType) {
		super(dispatchType);
		this.processor = processor;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		FromServiceMsg msg = (FromServiceMsg) data;
		Object list = msg.getAttribute(serviceCmd);
		// An empty list also passes. Only the first element is checked, so a list that starts with
		// anything else is dropped silently, and so is an attribute that is not a list.
		if (list instanceof ArrayList && (((ArrayList) list).isEmpty() || ((ArrayList) list).get(0) instanceof AppUpdateInfo)) {
			processor.handleUpgradeResponse(msg, this);
		}
	}
}
