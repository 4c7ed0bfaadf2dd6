/*
 * Shared click handler: the adapter runs whatever action the clicked view carries in its tag, with
 * false marking it as user-started.
 */
package com.tencent.padqq.module.chat;

import android.view.View;

/**
 * Runs the Runnable in the clicked view's tag as a manual (not automatic) action.
 */
class TagClickListener implements View.OnClickListener {
	private final ChatMessageAdapter adapter;

	TagClickListener(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.runTagAction(v, false);
	}
}
