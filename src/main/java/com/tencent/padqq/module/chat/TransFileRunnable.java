/*
 * Base for the picture and voice transfer tasks: subclasses pick the direction in run() and call
 * transfer, and click handlers clear autoTrigger before running a task by hand.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.transfile.TransFileController;

/**
 * Starts the upload or download of a picture or voice row. autoTrigger tells whether the row's
 * binding started it (true) or the user did.
 */
abstract class TransFileRunnable implements Runnable {
	final ChatMessageAdapter adapter;
	final QQMessage message;
	boolean autoTrigger = true;

	TransFileRunnable(ChatMessageAdapter adapter, QQMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	void setAutoTrigger(boolean autoTrigger) {
		this.autoTrigger = autoTrigger;
	}

	/**
	 * Marks the message as in progress and hands it to the transfer controller; send is false for
	 * downloads.
	 */
	final void transfer(boolean send) {
		// The status is set before the hand-off, so the message already reads as processing when
		// the controller receives it.
		message.setMsgStatus(QQMessage.MSG_STATUS_PROCESSING);
		TransFileController.getInstance().transferMessage(message, send);
	}
}
