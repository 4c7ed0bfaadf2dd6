/*
 * One listener serves both title icons. Only the left icon clears stored rows and the in-memory
 * session and tells other screens with MSG_WHAT_CLEAR_LBS_HELLO. Either icon then reloads the
 * list.
 */
package com.tencent.padqq.activity;

import android.os.Message;
import android.view.View;

import com.tencent.padqq.app.constants.MsgConstants;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.SessionManager;

/**
 * The title's left icon deletes all greetings, stored ones included; the right icon shows them
 * again.
 */
class SayHelloOptionsAction implements View.OnClickListener {
	private final SayHelloListActivity activity;

	SayHelloOptionsAction(SayHelloListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.getLeftIcon()) {
			String uin = String.valueOf(9999L);
			// Database rows are removed before the session is cleared, so the reload below finds
			// neither.
			QQAppProxy.QQCore.getDBData(activity.account).deleteMessagesById(1001, uin, -1L, true);
			SessionManager.getInstance().getOrCreateSession(activity.account, uin, 1001).clear();
			Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(MsgConstants.MSG_WHAT_CLEAR_LBS_HELLO);
			msg.obj = uin;
			msg.arg1 = 1001;
			GloabalUiMsgDispatcher.getInstance().sendUiMessage(activity.account, msg);
		}
		// This reload runs for any clicked view, not just the right icon.
		SayHelloIdleHandler.refresh(activity);
	}
}
