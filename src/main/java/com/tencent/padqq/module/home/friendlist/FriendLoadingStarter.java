/*
 * A Runnable that only starts the card's friend loading spinner and holds no other state.
 */
package com.tencent.padqq.module.home.friendlist;

/**
 * Starts the friend tab's spinner once its header is laid out.
 */
class FriendLoadingStarter implements Runnable {

	private FriendListCard card;

	FriendLoadingStarter(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		card.friendLoading.startSpin();
	}
}
