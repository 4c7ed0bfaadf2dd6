/*
 * Does the bookkeeping after an album picture is deleted, then reloads the album pictures so the
 * grid drops the entry.
 */
package com.tencent.padqq.activity;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.module.chat.background.ChatBackgroundCache;
import com.tencent.padqq.module.chat.background.ChatBgItemInfo;
import com.tencent.padqq.utils.ToolUtils;

/**
 * Forgets a deleted album picture: its entry in the album list, and this chat's background when it
 * was that picture; then the album list is read again.
 */
public class BgDeleteTask implements Runnable {

	private ChatBackgroundActivity activity;
	private ChatBgItemInfo item;
	private String currentBg;

	public BgDeleteTask(ChatBackgroundActivity activity, ChatBgItemInfo item, String currentBg) {
		this.activity = activity;
		this.item = item;
		this.currentBg = currentBg;
	}

	public void run() {
		// The album list keys its entries by thumbnail name.
		new MsfQQSharedPre("chat_bg_album").removeKey(item.picInfo.thumbName);
		// The current background is compared by thumbnail URL, and it is reset only when the
		// deleted picture is the one set for this chat's uin and type.
		if (item.picInfo.thumbUrl.equals(currentBg)) {
			ChatBackgroundCache.getInstance(activity.account).resetBackground(
					ToolUtils.getChatBackgroundSharedPreKey(activity.chatUin, activity.chatType));
		}
		activity.loadAlbumPictures();
	}
}
