/*
 * A TimerTask that runs on the timer's thread and sends the online request for the card's account;
 * FriendListUIRequestListener handles the getOnlineFriend reply.
 */
package com.tencent.padqq.module.home.friendlist;

import com.tencent.padqq.app.process.QQAppProxy;

import java.util.TimerTask;

/**
 * Periodic request of the friends' online states; the reply reloads the friend list.
 */
class OnlineRefreshTask extends TimerTask {

	private FriendListCard card;

	OnlineRefreshTask(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		QQAppProxy.QQCore.requestOnlineFriends(null, card.identifier);
	}
}
