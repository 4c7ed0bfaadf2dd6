/*
 * One listener per troop head: it keeps the adapter, for its context and account, and the troop
 * uin it was built for.
 */
package com.tencent.padqq.module.home.friendlist;

import android.content.Intent;
import android.view.View;

import com.tencent.padqq.activity.TroopInfoActivity;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.friendinfo.AllInOne;

/**
 * Tapping a troop's head opens the troop's information.
 */
class TroopAvatarClickListener implements View.OnClickListener {

	private TroopListAdapter adapter;
	private String troopUin;

	TroopAvatarClickListener(TroopListAdapter adapter, String troopUin) {
		this.adapter = adapter;
		this.troopUin = troopUin;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Packs the account and the troop uin, with the constant 5, into one AllInOne extra.
		intent.putExtra("AllInOne", new AllInOne(adapter.identifier, troopUin, 5));
		// Opened through GlobalFrameManager from the adapter's context rather than the clicked
		// view's.
		GlobalFrameManager.getInstance().startActivityWithRoof(adapter.context, intent, TroopInfoActivity.class);
	}
}
