/*
 * Redraws the profile card on any friend-cache change to data, name, nick or signature, without
 * checking which friend changed.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.constants.MsgConstants;

/**
 * A friend's name, nick or signature changed in the account's cache: the card is drawn again.
 */
class ProfileMsgDispatcher extends HandlerMsgDispatcher {
	private final ProfileActivity activity;

	ProfileMsgDispatcher(ProfileActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message types are ignored.
		switch (msg.what) {
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA:
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_NAME_NICK:
		case MsgConstants.MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_SIGNATURE:
			activity.refreshUiOnUiThread();
			break;
		}
	}
}
