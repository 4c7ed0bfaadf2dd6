/*
 * Shows a friend's info screen built from the AllInOne parcel in the launching intent and sends
 * taps on its rows to other screens. onCreate reads that parcel into info, loads the head image at
 * the theme's profile size, attaches this activity as click listener to five views, then calls
 * applySkin to restyle the views from the current skin. onClick relies on info having been set by
 * onCreate. Each handled view id picks a target activity and the extras it gets, and
 * GlobalFrameManager starts it.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.module.friendinfo.AllInOne;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.PadQQToast;

public class FriendInfoActivity extends PadQQActivityBase implements
		View.OnClickListener {
	/**
	 * Read from the "AllInOne" extra in onCreate and dereferenced there and in every onClick
	 * branch, so a launch without that extra throws inside onCreate.
	 */
	private AllInOne info;

	@Override
	public boolean usesSlideTransition() {
		return true;
	}

	@Override
	public boolean isMainContentEnabled() {
		return true;
	}

	/**
	 * Looks views up in the inflated layout, so it only works after setContentView; onCreate calls
	 * it last for that reason.
	 */
	private void applySkin() {
		View v = findViewById(R.id.fi_head_bg);
		// Padding is saved before the skin background is applied and restored after, because
		// setting a background drawable can replace a view's padding with the drawable's own.
		Rect rect = ToolUtils.getViewPadding(v);
		SkinTheme.getInstance().applyBackground(v, R.drawable.ic_more_me_bg);
		ToolUtils.setViewPadding(v, rect);

		v = findViewById(R.id.fi_head_icon_bg);
		SkinTheme.getInstance().applyBackground(v, R.drawable.ic_more_me_bg);

		v = findViewById(R.id.fi_alias_indi);
		SkinTheme.getInstance().applyBackground(v, R.drawable.bg_listitem);

		v = findViewById(R.id.fi_btn);
		SkinTheme.getInstance().applyBackground(v, R.drawable.bg_listitem);

		ImageView iv = (ImageView) findViewById(R.id.fi_alias_icon);
		SkinTheme.getInstance().applyBackground(iv, R.drawable.ic_setting_tips);

		TextView tv = (TextView) findViewById(R.id.fi_alias_txt);
		// The skin's right arrow is set as the row text's right compound drawable at its intrinsic
		// size; the chat history and more rows below repeat this.
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme
				.getInstance().getDrawable(getResources(), R.drawable.skin_arrow_right),
				null);
		SkinTheme.getInstance().applyTextColor(tv, R.color.black);

		iv = (ImageView) findViewById(R.id.fi_chat_history_icon);
		SkinTheme.getInstance().applyBackground(iv, R.drawable.ic_savefile);

		tv = (TextView) findViewById(R.id.fi_chat_history_txt);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme
				.getInstance().getDrawable(getResources(), R.drawable.skin_arrow_right),
				null);
		SkinTheme.getInstance().applyTextColor(tv, R.color.black);

		iv = (ImageView) findViewById(R.id.fi_more_icon);
		SkinTheme.getInstance().applyBackground(iv, R.drawable.ic_chat_more);

		tv = (TextView) findViewById(R.id.fi_more_txt);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme
				.getInstance().getDrawable(getResources(), R.drawable.skin_arrow_right),
				null);
		SkinTheme.getInstance().applyTextColor(tv, R.color.black);

	}

	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// A new Intent is built on each click; a view id not listed in the switch starts nothing.
		Intent intent = new Intent();

		switch (v.getId()) {

		case R.id.fi_profile:
		case R.id.fi_edit_alias:
			// A fresh AllInOne is built, and only selfUin, uin, faceId and nick are copied
			// from info.
			AllInOne allInOne = new AllInOne(info.selfUin, info.uin, 2);
			allInOne.faceId = info.faceId;
			allInOne.nick = info.nick;
			intent.putExtra("AllInOne", allInOne);
			intent.putExtra("from_friend", true);
			// When roof content 3 is showing, the profile opens inside the roof; otherwise
			// CLEAR_TOP plus SINGLE_TOP bring back an existing ProfileActivity in the task instead
			// of stacking a new one.
			if (PadQQRoofActivity.getRoofContentId() == 3) {
				GlobalFrameManager.getInstance().startInRoof(this, intent, 3);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// 启动个人资料
				GlobalFrameManager.getInstance().startFrame(this, intent,
						ProfileActivity.class);
			}
			break;

		case R.id.fi_more:
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("account", info.selfUin);
			intent.putExtra("chatuin", info.uin);
			intent.putExtra("chattype", info.sourceType);
			GlobalFrameManager.getInstance().startFrame(this, intent,
					ChatBackgroundActivity.class);
			break;

		case R.id.fi_alias:
			PersonCacheManager pm = PersonCacheManager.getInstance(info.selfUin);
			// A discussion is only created with a confirmed friend; otherwise a toast shows, the
			// screen closes, and the break skips the CreateDiscussionActivity launch.
			if (false == pm.getFriendDataCache().isFriend(info.uin)) {
				PadQQToast.makeText(FriendInfoActivity.this,
						R.string.can_not_create_discuss,
						0).show();
				FriendInfoActivity.this.finish();
				break;
			}
			intent.putExtra("mAccount", info.selfUin);
			intent.putExtra("uin", info.uin);
			intent.putExtra("type", 0);
			GlobalFrameManager.getInstance().startFrame(this, intent,
					CreateDiscussionActivity.class);
			break;

		case R.id.fi_chat_history:// 聊天记录
			intent.putExtra("account", info.selfUin);
			intent.putExtra("chatuin", info.uin);
			// The chat type is fixed at 0 here, while fi_more passes info.sourceType.
			intent.putExtra("chattype", 0);
			// The troop uin travels with the chat history request alongside the fixed chat type.
			intent.putExtra("tmp_talk_troop_uin", info.troopUin);
			GlobalFrameManager.getInstance().startFrame(this, intent,
					ChatHistoryActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app theme is set after super.onCreate but before inflation, so the layout is
		// inflated with it.
		this.setTheme(MultiProcessApp.getAppThemeResId());
		setContentView(ThemeInflater.inflate(this, R.layout.friend_info, null));
		setTitleText(getResources().getString(R.string.staff_info_title));

		ImageView profile = (ImageView) findViewById(R.id.fi_profile);
		ImageView alias = (ImageView) findViewById(R.id.fi_alias);

		TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(
				new int[] { R.attr.profileSize });
		// Profile size comes from the theme's profileSize attribute, defaulting to 53 px, and is
		// used for both width and height of the head bitmap.
		int size = a.getDimensionPixelSize(0, 53);

		info = (AllInOne) getIntent().getParcelableExtra("AllInOne");

		// The head image is fetched from the FaceCache of the account in info.selfUin, keyed by
		// that account, faceId and the friend's uin.
		profile.setImageBitmap(FaceCache.getInstance(info.selfUin).getHeadBitmap(info.selfUin, info.faceId,
				info.uin, false, true, 1, size, size,
				true));

		// These five listeners map onto the four onClick cases; fi_profile and fi_edit_alias share
		// the profile case.
		profile.setOnClickListener(this);
		alias.setOnClickListener(this);

		View editAlias = findViewById(R.id.fi_edit_alias);
		View moreSetting = findViewById(R.id.fi_more);
		View chatHistory = findViewById(R.id.fi_chat_history);

		editAlias.setOnClickListener(this);
		moreSetting.setOnClickListener(this);
		chatHistory.setOnClickListener(this);

		applySkin();
	}
}
