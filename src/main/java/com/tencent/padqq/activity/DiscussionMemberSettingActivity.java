/*
 * Screen for adding members that rewrites its own start intent into the extras
 * CreateDiscussionActivity's onCreate gets, then lets that class build everything. The members
 * already present go in as memberUins, read from the account's cached friend data.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.msfqq2011.im.struct.DiscussionMemberInfo;
import com.tencent.padqq.module.home.cache.PersonCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds members to the discussion "chatuin" of "account": the friend picker in add mode, told the
 * members the discussion has already.
 */
public class DiscussionMemberSettingActivity extends CreateDiscussionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String account = intent.getStringExtra("account");
		String discussUin = intent.getStringExtra("chatuin");
		ArrayList<String> memberUins = new ArrayList<String>();
		// A null result from the cache leaves memberUins empty rather than failing.
		List members = PersonCacheManager.getInstance(account).getFriendDataCache().getDiscussionMembers(discussUin);
		for (int i = 0; members != null && i < members.size(); i++) {
			memberUins.add(((DiscussionMemberInfo) members.get(i)).memberUin);
		}
		// Every extra is put before super.onCreate, so all of them are in the intent when the
		// parent reads it there.
		intent.putExtra("mAccount", account);
		intent.putExtra("type", TYPE_ADD_DISCUSSION_MEMBER);
		intent.putExtra("discuss_uin", discussUin);
		intent.putStringArrayListExtra("memberUins", memberUins);
		super.onCreate(savedInstanceState);
	}
}
