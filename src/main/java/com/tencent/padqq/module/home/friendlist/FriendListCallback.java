/*
 * Callback for friend list refreshes that handles only the two refresh message ids. A Pair in
 * msg.obj carries the friend list and the map for the cache; then groups are expanded and tab 0's
 * loading ends.
 */
package com.tencent.padqq.module.home.friendlist;

import android.os.Message;
import android.util.Pair;

import com.tencent.padqq.frame.adapter.CallBackIF;
import com.tencent.padqq.module.home.cache.FriendDataCache;
import com.tencent.padqq.module.home.cache.PersonCacheManager;

import java.util.List;
import java.util.Map;

/**
 * A friend list load has been drawn: the friends go to the account's cache and to the search,
 * group 0 (all groups when there are at most 4) is expanded and the tab's loading ends.
 */
class FriendListCallback implements CallBackIF {

	private FriendListCard card;

	FriendListCallback(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onCallBack(Message msg) {
		if (msg.what != FriendListAdapter.REFRESH_FRIENDLIST
				&& msg.what != FriendListAdapter.REFRESH_FRIENDLIST_CMD_GETONLINEFRIEND) {
			return;
		}
		// Without a Pair, the cache and search are left unchanged, but the groups are still
		// expanded.
		if (msg.obj instanceof Pair) {
			Pair data = (Pair) msg.obj;
			PersonCacheManager.getInstance(card.identifier).getFriendDataCache()
					.setFriendList((List) data.first, (Map) data.second, FriendDataCache.SETFRIENDS_DATA);
			card.localSearchView.setFriends((List) data.first);
		}
		int groupCount = card.friendListAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			// For example, 3 groups expand all three, while 6 groups expand only group 0.
			if (i == 0 || groupCount <= 4) {
				card.friendTreeView.expandGroup(i);
			}
		}
		new HeadLoadingFinisher(card, msg, 0, Boolean.TRUE).run();
	}
}
