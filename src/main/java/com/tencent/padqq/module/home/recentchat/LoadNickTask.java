/*
 * Reads the nickname with blocking lookups, then hands only the final text to the title view's
 * queue.
 */
package com.tencent.padqq.module.home.recentchat;

import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.qphone.base.remote.SimpleAccount;

/**
 * Reads the account's nickname off the UI thread (the saved one, else the one the log-in gave) and
 * puts it in the title; the uin stays when there is none.
 */
class LoadNickTask implements Runnable {

	private RecentChatCard card;
	private TextView titleView;

	LoadNickTask(RecentChatCard card, TextView titleView) {
		this.card = card;
		this.titleView = titleView;
	}

	@Override
	public void run() {
		LoginParam param = QQAppProxy.QQCore.getLoginParam(card.currentUin);
		String saved = param == null ? null : param.nickname;
		// A null parameter object and an empty stored nickname both fall through to the account's
		// name.
		if (saved == null || saved.length() == 0) {
			// a first log-in saves it only after the signature round; the log-in already gave it
			SimpleAccount account = QQAppProxy.QQCore.getAccount(card.currentUin);
			saved = account == null ? null : account.getNickName();
		}
		final String nick = saved;
		// With neither source giving a name, the title is left untouched.
		if (nick != null && nick.length() > 0) {
			titleView.post(new Runnable() {
				public void run() {
					// Set through the view's post, since views must be changed on the UI thread.
					titleView.setText(nick);
				}
			});
		}
	}
}
