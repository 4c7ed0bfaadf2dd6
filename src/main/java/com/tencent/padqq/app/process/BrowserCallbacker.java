/*
 * Helper callback for the browser process; onRecvMsg discards every message it is given.
 */
package com.tencent.padqq.app.process;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.HelperCallbacker;

/**
 * The browser's process logs no account in, so no helper reply reaches it.
 */
public class BrowserCallbacker extends HelperCallbacker {

	private QQBrowserAppProxy appProxy;

	public BrowserCallbacker(QQBrowserAppProxy appProxy) {
		this.appProxy = appProxy;
	}

	@Override
	public void onRecvMsg(FromServiceMsg msg) {
	}
}
