/*
 * Callback for discussion loads. msg.obj must be a DiscussionMsgData, whose list and
 * members-by-uin map are each applied only when present; afterwards the list is redrawn and tab
 * 2's loading ends with a TRUE result.
 */
package com.tencent.padqq.module.home.friendlist;

import android.os.Message;

import com.tencent.padqq.frame.adapter.CallBackIF;
import com.tencent.padqq.module.home.cache.FriendDataCache;
import com.tencent.padqq.module.home.cache.PersonCacheManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A discussion load has arrived: discussions and their members go to the account's cache, where
 * the rows read the member names, and to the search; the rows are drawn again and the tab's loading
 * ends.
 */
class DiscussionListCallback implements CallBackIF {

	private FriendListCard card;

	DiscussionListCallback(FriendListCard card) {
		this.card = card;
	}

	@Override
	public void onCallBack(Message msg) {
		if (!(msg.obj instanceof DiscussionListAdapter.DiscussionMsgData)) {
			return;
		}
		DiscussionListAdapter.DiscussionMsgData data = (DiscussionListAdapter.DiscussionMsgData) msg.obj;
		FriendDataCache cache = PersonCacheManager.getInstance(card.identifier).getFriendDataCache();
		if (data.list != null) {
			cache.setDiscussions(data.list, FriendDataCache.SETDISCUSSION_DATA);
			card.localSearchView.setDiscussions(data.list);
		}
		if (data.membersByUin != null) {
			// Each key is passed to the cache as the discussion id for its member list.
			Iterator iter = data.membersByUin.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				cache.putDiscussionMembers((String) entry.getKey(), (List) entry.getValue());
			}
		}
		// The redraw and the end of loading run even when both parts were null.
		card.discussionListAdapter.notifyDataSetChanged();
		new HeadLoadingFinisher(card, msg, 2, Boolean.TRUE).run();
	}
}
