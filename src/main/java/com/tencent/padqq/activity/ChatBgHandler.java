/*
 * Applies background screen updates on the handler's thread, dispatching on msg.what with obj as
 * the payload.
 */
package com.tencent.padqq.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.padqq.module.chat.background.ChatBgItemInfo;

/**
 * The chat background screen's UI updates: 1 and 3 refill the grid, 2 shows a downloaded
 * thumbnail, 4 a background's download progress, 5 its end.
 */
public class ChatBgHandler extends Handler {

	private ChatBackgroundActivity activity;

	public ChatBgHandler(ChatBackgroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the screen starts finishing, or before its adapter exists,
		// are dropped, so background work can post without checking.
		if (activity.isFinishing() || activity.adapter == null) {
			return;
		}
		switch (msg.what) {
		case 1:
		case 3:
			activity.refreshGrid();
			break;
		case 2:
			activity.refreshThumbnail((String) msg.obj);
			break;
		case 4:
			activity.updateDownloadProgress((ChatBgItemInfo) msg.obj);
			break;
		case 5:
			activity.hideDownloadMark((ChatBgItemInfo) msg.obj);
			// Only case 5 redraws the grid explicitly after changing an item.
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
