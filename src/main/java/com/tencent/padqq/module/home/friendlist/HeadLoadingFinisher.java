/*
 * A Runnable carrying a tab index and a result for finishTabLoading; in this package, tab 0 is the
 * friends and tab 2 the discussions.
 */
package com.tencent.padqq.module.home.friendlist;

/**
 * Ends a tab's pull-down loading; a result of Boolean.TRUE also collapses its header. A negative
 * tab does nothing.
 */
class HeadLoadingFinisher implements Runnable {

	private FriendListCard card;
	private int tabType;
	private Object result;

	HeadLoadingFinisher(FriendListCard card, Object source, int tabType, Object result) {
		this.card = card;
		this.tabType = tabType;
		this.result = result;
	}

	@Override
	public void run() {
		if (tabType >= 0) {
			// Only Boolean.TRUE itself counts; null or any other object passes false.
			card.finishTabLoading(tabType, Boolean.TRUE.equals(result));
		}
	}
}
