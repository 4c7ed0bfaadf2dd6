/*
 * Makes the empty image visible before its parent layout, so the layout appears with the picture
 * already shown; it touches views directly, so it belongs on the UI thread.
 */
package com.tencent.padqq.module.home.recentchat;

import android.view.View;
import com.tencent.padqq.R;

/**
 * Shows the empty-list layout with its picture.
 */
class EmptyLayoutShowTask implements Runnable {

	private RecentChatCard card;

	EmptyLayoutShowTask(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		card.emptyLayout.findViewById(R.id.recent_empty_image).setVisibility(View.VISIBLE);
		card.emptyLayout.setVisibility(View.VISIBLE);
	}
}
