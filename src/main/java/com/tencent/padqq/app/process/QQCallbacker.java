/*
 * Helper callback for the main process that forwards every received service message, unfiltered,
 * to GloabalUiMsgDispatcher, where listeners registered through registerListener can receive it.
 */
package com.tencent.padqq.app.process;

import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.HelperCallbacker;

/**
 * Hands the replies to the service helper's own requests (the log-in) to the screens' listeners.
 */
public class QQCallbacker extends HelperCallbacker {

	private QQAppProxy appProxy;

	public QQCallbacker(QQAppProxy appProxy) {
		this.appProxy = appProxy;
	}

	@Override
	public void onRecvMsg(FromServiceMsg msg) {
		GloabalUiMsgDispatcher.getInstance().dispatchServiceMsg(msg);
	}
}
