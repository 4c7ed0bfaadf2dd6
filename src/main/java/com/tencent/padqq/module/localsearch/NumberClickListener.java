/*
 * Click listener that starts AddFriendActivity through GlobalFrameManager, passing the search's
 * account as "account" and the typed keyword as "pendingUin"; unlike a result click, it neither
 * saves the keyword nor closes the search.
 */
package com.tencent.padqq.module.localsearch;

import android.content.Intent;
import android.view.View;

import com.tencent.padqq.activity.AddFriendActivity;
import com.tencent.padqq.global.GlobalFrameManager;

/**
 * The "look up this number" row opens the add-friend screen with the keyword filled in.
 */
class NumberClickListener implements View.OnClickListener {

	private LocalSearchBuddy localSearch;

	NumberClickListener(LocalSearchBuddy localSearch) {
		this.localSearch = localSearch;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("account", localSearch.uin);
		intent.putExtra("pendingUin", localSearch.keyword);
		GlobalFrameManager.getInstance().startActivityWithRoof(localSearch.activity, intent,
				AddFriendActivity.class);
	}
}
