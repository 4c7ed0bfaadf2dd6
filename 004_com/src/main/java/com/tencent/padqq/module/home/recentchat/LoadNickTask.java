package com.tencent.padqq.module.home.recentchat;

import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * Reads the account's nickname off the UI thread and puts it in the title; the uin stays when
 * there is none.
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
		final String nick = param == null ? null : param.nickname;
		if (nick != null && nick.length() > 0) {
			titleView.post(new Runnable() {
				public void run() {
					titleView.setText(nick);
				}
			});
		}
	}
}
