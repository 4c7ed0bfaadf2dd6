/*
 * Works on the session attached to the adapter at click time, not on one fixed at bind time.
 */
package com.tencent.padqq.module.chat;

import android.view.View;

import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.utils.UIThreadPool;

/**
 * Sends a failed text again through the attached session.
 */
class ResendTextClickListener implements View.OnClickListener {
	private final ChatMessageAdapter adapter;
	private final QQMessage message;

	ResendTextClickListener(ChatMessageAdapter adapter, QQMessage message, View itemView) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// Without a session or a network connection the click is ignored, and the row keeps its
		// failed state.
		if (adapter.session == null || !QQAppProxy.isnetSupport()) {
			return;
		}
		// The status is reset before the save and the send, so both the stored copy and the
		// redrawn row show the message as pending.
		message.setMsgStatus(QQMessage.MSG_STATUS_INIT);
		UIThreadPool.excuteTask(new SaveMessageTask(adapter, message));
		// The text is sent again under the existing message id.
		adapter.session.sendContent(message.getMsg(), message.getMsgId());
		adapter.notifyDataSetChanged();
	}
}
