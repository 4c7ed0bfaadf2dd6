/*
 * An unconditional bridge: every reply of this dispatch type goes to onServiceMsg whatever its
 * action, result code or command, and data must be a FromServiceMsg.
 */
package com.tencent.padqq.global;

import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Global listener that hands every service reply to the SessionManager, on the UI thread.
 */
class SessionMessageListener extends UIRequestActionListener {
	private SessionManager manager;

	SessionMessageListener(SessionManager manager) {
		super((short) 1);
		this.manager = manager;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		manager.onServiceMsg((FromServiceMsg) data);
	}
}
