/*
 * Rebuilds the troop member list of the screen whenever a message reaches this handler; the
 * message content is not read.
 */
package com.tencent.padqq.activity;

import android.os.Handler;
import android.os.Message;

/**
 * A fresh member list of the troop is stored: the list is built again from the store.
 */
class MemberHandler extends Handler {
	private final TroopMemberActivity activity;

	MemberHandler(TroopMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A screen that is closing is not rebuilt.
		if (!activity.isFinishing()) {
			activity.showMembers();
		}
	}
}
