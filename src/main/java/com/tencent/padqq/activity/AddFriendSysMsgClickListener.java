/*
 * Click handler that deletes the stored notices, empties the in-memory session, then refills the
 * list from the now empty session and updates the clear button, in that order.
 */
package com.tencent.padqq.activity;

import android.view.View;

import com.tencent.padqq.app.process.QQAppProxy;

/**
 * The title's right icon clears the notices, stored ones included.
 */
class AddFriendSysMsgClickListener implements View.OnClickListener {
	private final AddFriendSysMsgActivity activity;

	AddFriendSysMsgClickListener(AddFriendSysMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		QQAppProxy.QQCore.getDBData(activity.account).deleteMessagesById(activity.sessionType, activity.peerUin, -1L, true);
		activity.session.clear();
		activity.adapter.setMessages(activity.session.getMessageItems(), false);
		activity.updateClearButton();
	}
}
