/*
 * Click handler that switches the message stored in the view's tag to its original form.
 */
package com.tencent.padqq.module.chat;

import android.view.View;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Shows the tagged message as plain text, with its emoticons as symbols.
 */
class ShowOriginClickListener implements View.OnClickListener {
	private final ChatMessageAdapter adapter;

	ShowOriginClickListener(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		((QQMessage) v.getTag()).showOrigin();
		// Redraws the list so the row shows the changed text.
		adapter.notifyDataSetChanged();
	}
}
