/*
 * Ignores every message but MSG_WHAT_UPDATE_TROOPLIST; its obj, when present, is the new troop
 * list.
 */
package com.tencent.padqq.module.home.friendlist;

import android.os.Message;

import com.tencent.padqq.frame.adapter.CallBackIF;
import com.tencent.padqq.module.home.cache.FriendDataCache;
import com.tencent.padqq.module.home.cache.PersonCacheManager;

import java.util.List;

/**
 * A troop list load has been drawn: the troops go to the account's cache and to the search, and
 * the tab's loading ends.
 */
class TroopListCallback implements CallBackIF {

	private FriendListCard card;

	TroopListCallback(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onCallBack(Message msg) {
		if (msg.what != TroopListAdapter.MSG_WHAT_UPDATE_TROOPLIST) {
			return;
		}
		// A null list skips the cache and the search but still ends loading, so the header never
		// stays in its loading state.
		if (msg.obj != null) {
			PersonCacheManager.getInstance(card.identifier).getFriendDataCache()
					.setTroopList((List) msg.obj, FriendDataCache.SETTROOP_DATA);
			card.localSearchView.setTroops((List) msg.obj);
		}
		// Tab 1 is the troop tab, the same number TabHeadListener uses for troop requests; the
		// finisher is run in place, not posted.
		new HeadLoadingFinisher(card, msg, 1, Boolean.TRUE).run();
	}
}
