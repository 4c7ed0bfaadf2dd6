/*
 * Saves one on/off receive setting through the activity. For the friends list it also writes the
 * shield flag, which is the inverse of msgOpen.
 */
package com.tencent.padqq.activity;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;

/**
 * Keeps one receive setting off the UI thread; a friend's shield flag is also kept for the list.
 */
class MsgSettingSaver implements Runnable {
	private final GroupSetting activity;
	private final String uin;
	private final boolean msgOpen;

	MsgSettingSaver(GroupSetting activity, String uin, boolean msgOpen) {
		this.activity = activity;
		this.uin = uin;
		this.msgOpen = msgOpen;
	}

	@Override
	public void run() {
		// busy is true only while the setting is being applied and stored.
		activity.busy = true;
		activity.applyMsgSetting(uin, msgOpen);
		if (activity.fromWhere == 0) {
			// The flag is the opposite of on: opening messages stores false under SHIELD_KEY plus
			// the uin.
			new MsfQQSharedPre(activity.account).saveSharePreBoolean(GroupSetting.SHIELD_KEY + uin, !msgOpen);
		}
		activity.busy = false;
	}
}
