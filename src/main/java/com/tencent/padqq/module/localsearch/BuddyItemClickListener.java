/*
 * Item-click listener shared by two search views. The constructor used decides the mode, because
 * only one of localSearch and pickSearch is ever set. In pick mode a tap toggles a friend's
 * membership through the observer; in contact mode a tap either reruns a history keyword or opens
 * a chat window for the result and closes the search.
 */
package com.tencent.padqq.module.localsearch;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.msfqq2011.im.bean.searchdata.SearchData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchDiscussInfoData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchFriendInfoData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchKeywordData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchTroopInfoData;
import com.tencent.padqq.activity.ChatWindowActivity;
import com.tencent.padqq.global.GlobalFrameManager;

/**
 * A result of the contact search opens its chat (the keyword joins the history and the search
 * closes); a history row searches that keyword. In the pick search a friend is picked or unpicked.
 */
class BuddyItemClickListener implements AdapterView.OnItemClickListener {

	private LocalSearchBuddy localSearch;
	private DiscussionSearchBuddy pickSearch;

	BuddyItemClickListener(LocalSearchBuddy localSearch) {
		this.localSearch = localSearch;
	}

	BuddyItemClickListener(DiscussionSearchBuddy pickSearch) {
		this.pickSearch = pickSearch;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchData data = (SearchData) parent.getItemAtPosition(position);
		if (pickSearch != null) {
			if (data instanceof SearchFriendInfoData) {
				// An id already in buddies means unpick, giving onPicked(false, id); any other id
				// gives onPicked(true, id).
				pickSearch.observer.onPicked(!pickSearch.buddies.contains(data.getId()), data.getId());
				// Redraws the list so the row's picked mark follows the new state.
				pickSearch.adapter.notifyDataSetChanged();
			}
			// Rows that are not friends are ignored in pick mode.
			return;
		}
		if (data instanceof SearchKeywordData) {
			localSearch.statusListener.onKeywordSubmit(data.getName());
			return;
		}
		// The current keyword is saved to history, and the history list is reloaded with it,
		// before the chat opens.
		localSearch.keywordsManager.addKeyword(localSearch.keyword);
		localSearch.loadSearchHistory();
		Intent intent = new Intent();
		intent.putExtra("account", localSearch.uin);
		intent.putExtra("chatuin", data.getUin());
		// Troop results get chattype 1, discussion results 2000, and any other result 0.
		intent.putExtra("chattype", data instanceof SearchTroopInfoData ? 1
				: data instanceof SearchDiscussInfoData ? 2000 : 0);
		intent.putExtra("chattitle", data.getName());
		GlobalFrameManager.getInstance().startActivityWithRoof(localSearch.activity, intent,
				ChatWindowActivity.class);
		// Called only after the chat window has been started.
		localSearch.statusListener.onBackClicked();
	}
}
