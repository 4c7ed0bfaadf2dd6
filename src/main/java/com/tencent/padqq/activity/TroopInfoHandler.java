/*
 * Handles only what 1. obj must hold a TroopInfo for the cast, and nothing is drawn once the
 * activity is finishing.
 */
package com.tencent.padqq.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.msfqq2011.im.struct.TroopInfo;

/**
 * Message 1 carries the stored troop, read off the UI thread, to the card.
 */
class TroopInfoHandler extends Handler {
	private final TroopInfoActivity activity;

	TroopInfoHandler(TroopInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !activity.isFinishing()) {
			activity.refreshTroopInfo((TroopInfo) msg.obj);
		}
	}
}
