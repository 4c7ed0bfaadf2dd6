/*
 * Inherits the text resend unchanged, so a location is resent as its stored text.
 */
package com.tencent.padqq.module.chat;

import android.view.View;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Sends a failed location (a text with a map link) again.
 */
class ResendLbsClickListener extends ResendTextClickListener {
	ResendLbsClickListener(ChatMessageAdapter adapter, QQMessage message, View itemView) {
		super(adapter, message, itemView);
	}
}
