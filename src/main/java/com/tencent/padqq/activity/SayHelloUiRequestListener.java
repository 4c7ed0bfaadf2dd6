/*
 * Reloads the list after any UI request whose service command starts with AccostSvc., whatever its
 * result code.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.app.UIRequestActionListener;

/**
 * A greeting sent or received: the list is shown again.
 */
class SayHelloUiRequestListener extends UIRequestActionListener {
	private final SayHelloListActivity activity;

	SayHelloUiRequestListener(SayHelloListActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		// A null command is checked first, so startsWith is never called on null.
		if (serviceCmd != null && serviceCmd.startsWith("AccostSvc.")) {
			SayHelloIdleHandler.refresh(activity);
		}
	}
}
