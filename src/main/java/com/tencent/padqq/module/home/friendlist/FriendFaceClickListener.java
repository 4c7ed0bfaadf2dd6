/*
 * Click handler created per friend row with the friend's uin, face id, name and memo. On click it
 * packs these into an AllInOne with profileType 2 and opens the profile screen.
 */
package com.tencent.padqq.module.home.friendlist;

import android.content.Intent;
import android.view.View;

import com.tencent.padqq.activity.ProfileActivity;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.friendinfo.AllInOne;

/**
 * Tapping a friend's face opens the friend's profile.
 */
class FriendFaceClickListener implements View.OnClickListener {

	private FriendListAdapter adapter;
	private String uin;
	private short faceId;
	private String name;
	private String memo;

	FriendFaceClickListener(FriendListAdapter adapter, String uin, short faceId, String name, String memo) {
		this.adapter = adapter;
		this.uin = uin;
		this.faceId = faceId;
		this.name = name;
		this.memo = memo;
	}

	@Override
	public void onClick(View v) {
		// The adapter's identifier fills selfUin, and the short face id widens to the int field.
		AllInOne allInOne = new AllInOne(adapter.identifier, uin, 2);
		allInOne.faceId = faceId;
		allInOne.nick = name;
		// The memo is passed as the signature.
		allInOne.signature = memo;
		Intent intent = new Intent();
		intent.putExtra("AllInOne", allInOne);
		GlobalFrameManager.getInstance().startActivityWithRoof(adapter.context, intent, ProfileActivity.class);
	}
}
