/*
 * Fills one notification row's views from a NotificationItem. It looks up the chat's display name
 * and face bitmap through the account's PersonCacheManager and FaceCache. It then hands the time
 * and the message text to the NotificationView's own updateTime and buildMessageText. It sets view
 * contents directly, so it touches the row's widgets on whatever thread runs it.
 */
package com.tencent.padqq.module.ns;

import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.utils.FaceCache;

/**
 * Fills one row of the notification list: the chat's face and name, how many messages came, the
 * time and the newest message.
 */
public class ViewUpdateTask implements Runnable {

	private NotificationView view;
	private NotificationItem item;

	public ViewUpdateTask(NotificationView view, NotificationItem item) {
		this.view = view;
		this.item = item;
	}

	public void run() {
		QQMessage message = item.getMessage();
		int type = message.getChatType();
		// Chat type 0 is looked up under 1004, and any other type is passed through unchanged.
		String name = PersonCacheManager.getInstance(view.account).getName(message.getChatUin(), type == 0 ? 1004 : type);
		// A null or empty name falls back to the raw chat uin.
		view.nameView.setText(name == null || name.length() == 0 ? message.getChatUin() : name);
		// The count shows only above one: 3 messages give "(3)", and a single message leaves the
		// title empty.
		view.titleView.setText(item.getCount() > 1 ? "(" + item.getCount() + ")" : "");
		if (type == 1) {
			view.avatarView.setImageBitmap(FaceCache.getInstance(view.account).getGroupHeadSmall(true));
		} else if (type == 2000) {
			view.avatarView.setImageBitmap(FaceCache.getInstance(view.account).getDiscussionHeadSmall(true));
		} else {
			// Types other than 1 and 2000 get a face built from the friend cache's face id for the
			// chat uin.
			short faceId = PersonCacheManager.getInstance(view.account).getFriendDataCache().getFaceId(message.getChatUin());
			view.avatarView.setImageBitmap(FaceCache.getInstance(view.account).getFaceBitmapDefault(
					view.account, faceId, message.getChatUin(), false, 1, 0, false));
		}
		view.updateTime(item);
		view.messageView.setText(view.buildMessageText(message));
	}
}
