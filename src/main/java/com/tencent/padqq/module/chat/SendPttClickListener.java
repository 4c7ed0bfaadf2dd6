/*
 * Click handler for a sent voice clip. It plays the clip when the play task can, and otherwise
 * runs the resend task as a user action.
 */
package com.tencent.padqq.module.chat;

import android.view.View;

/**
 * Plays a sent voice clip; one not on disk (roaming, not downloaded) is fetched instead.
 */
class SendPttClickListener implements View.OnClickListener {
	private final SendPttResendTask resendTask;
	private final PttPlayTask playTask;

	SendPttClickListener(ChatMessageAdapter adapter, boolean roaming, int status, SendPttResendTask resendTask, PttPlayTask playTask) {
		this.resendTask = resendTask;
		this.playTask = playTask;
	}

	@Override
	public void onClick(View v) {
		if (playTask.canPlay()) {
			playTask.run();
		} else {
			// The flag is set before running, so the transfer counts as started by the user.
			resendTask.setAutoTrigger(false);
			resendTask.run();
		}
	}
}
