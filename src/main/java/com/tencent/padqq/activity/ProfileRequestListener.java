/*
 * Dispatches service replies for the profile screen by command. Card and photo-list replies redraw
 * the card only when they are for the shown uin. Remark, signature, add, delete and block replies
 * dismiss the loading or show a toast. The two static methods are shared with other activities for
 * the add-friend flow.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.msfqq2011.im.FlowActionBase;
import com.tencent.padqq.R;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.home.cache.FriendDataCache;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.util.ArrayList;

/**
 * Replies for the profile card shown: cards and the photo wall list draw it again; remark,
 * signature, adding, deleting and blocking end with their result.
 */
class ProfileRequestListener extends UIRequestActionListener {
	private final ProfileActivity activity;

	ProfileRequestListener(ProfileActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		FromServiceMsg msg = (FromServiceMsg) data;
		Bundle extra = msg.extraData;
		// Computed once and used by every branch below.
		boolean ok = resultCode == FromServiceMsg.CODE_SUCCESS;
		if ("MCardSvc.ReqCommonCard".equals(serviceCmd)) {
			// The common card reply carries its uin on the message itself; the others carry it in
			// extraData.
			if (ok && activity.isCurrentUin(msg.getUin())) {
				activity.refreshUiOnUiThread();
			}
		} else if ("MCardSvc.ReqHYCommonCard".equals(serviceCmd)) {
			if (ok && activity.isCurrentUin(extra.getString("friendUin"))) {
				activity.refreshUiOnUiThread();
			}
		} else if ("MCardSvc.ReqHYMakeFriendsCard".equals(serviceCmd)) {
			if (ok && activity.isCurrentUin(extra.getString("friendUin"))) {
				// The make-friends card is parsed and stored before the redraw.
				activity.friendInfo = activity.parseFriendInfo(msg);
				activity.refreshUiOnUiThread();
			}
		} else if ("MCardSvc.ReqFaceInfo".equals(serviceCmd)) {
			ArrayList faces = (ArrayList) msg.getAttribute("vFaceInfo");
			if (ok && faces != null && activity.isCurrentUin(extra.getString("friendUin"))) {
				// The photo list is passed on with its timestamp.
				activity.onPortraitListReceived(extra.getInt("timestamp"), faces);
			}
		} else if ("ProfileService.ChangeFriendName".equals(serviceCmd)) {
			String uin = extra.getString("uin");
			if (!ok) {
				// A failure is shown without checking the uin.
				PadQQToast.makeText(activity, R.string.profile_remark_failed, 0).showOnMainThread();
			} else if (activity.isCurrentUin(uin)) {
				String remark = extra.getString("com_value");
				// The new remark is written to the database before the cache is updated.
				QQAppProxy.QQCore.getDBData(getAccount()).updateFriendRemark(uin, remark);
				// The cache keeps the nick in its second argument and the shown name in its third.
				PersonCacheManager.getInstance(getAccount()).getFriendDataCache().updateFriendName(uin,
						activity.nick == null ? "" : activity.nick, remark, FriendDataCache.SETFRIENDS_DATA_NAME_NICK);
				activity.refreshUiOnUiThread();
			}
		} else if ("ProfileService.SetSignature".equals(serviceCmd)) {
			if (!ok) {
				PadQQToast.makeText(activity, R.string.profile_signature_failed, 0).showOnMainThread();
			}
		} else if ("friendlist.getUserAddFriendSetting".equals(serviceCmd)) {
			if (activity.isCurrentUin(extra.getString("uin"))) {
				// Only the shown person's reply ends the loading.
				activity.dismissLoading();
				onAddFriendSetting(activity, getAccount(), msg, activity.profileInfo.nick);
			}
		} else if ("friendlist.addFriend".equals(serviceCmd)) {
			// A failure always ends the loading, even when its uin is not the shown one.
			if (activity.isCurrentUin(extra.getString("uin")) || !ok) {
				activity.dismissLoading();
				onAddFriendResult(activity, msg);
			}
		} else if ("friendlist.delFriend".equals(serviceCmd)) {
			// Delete replies are not matched to a uin.
			activity.dismissLoading();
			if (ok) {
				// After a delete, the friend list is requested again and the card closes.
				QQAppProxy.QQCore.requestFriendList(null, getAccount(), true);
				activity.finish();
			} else {
				PadQQToast.makeText(activity, R.string.profile_delete_failed, 0).showOnMainThread();
			}
		} else if ("AccostSvc.ReqInsertBlackList".equals(serviceCmd)) {
			activity.dismissLoading();
			PadQQToast.makeText(activity, ok ? R.string.profile_blocked : R.string.profile_block_failed, 0).showOnMainThread();
		}
	}

	/**
	 * The add setting of the person to add: 0 adds at once, 2 refuses, the others ask for a
	 * verification message or answers first.
	 */
	static void onAddFriendSetting(Activity activity, String selfUin, FromServiceMsg msg, String nick) {
		// A failed reply only shows a toast.
		Bundle extra = msg.extraData;
		String uin = extra.getString("uin");
		// A missing setting reads as -1, which takes the verification path below.
		int setting = extra.getInt("setting", -1);
		if (msg.resultCode != FromServiceMsg.CODE_SUCCESS) {
			PadQQToast.makeText(activity, R.string.profile_add_failed, 0).showOnMainThread();
		} else if (setting == 0) {
			// Setting 0 adds at once, with an empty message and the setting passed on.
			QQAppProxy.QQCore.friendListService.addFriend(null, selfUin, uin, setting, true, (byte) 0, "",
					FlowActionBase.FLOW_TYPE_DEFAULT);
		} else if (setting == 2) {
			PadQQToast.makeText(activity, R.string.profile_add_refused, 0).showOnMainThread();
		} else {
			// Any setting but 0 and 2 opens the verification screen with the user's questions, if
			// any.
			Intent intent = new Intent(activity, AddFriendVerifyActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("setting", setting);
			intent.putExtra("uin", uin);
			intent.putExtra("selfuin", selfUin);
			intent.putExtra("nick", nick);
			intent.putStringArrayListExtra("user_question", extra.getStringArrayList("user_question"));
			activity.startActivity(intent);
		}
	}

	/**
	 * Setting 0 reports the friend as added; any other setting reports a sent request.
	 */
	static void onAddFriendResult(Activity activity, FromServiceMsg msg) {
		if (msg.resultCode != FromServiceMsg.CODE_SUCCESS) {
			PadQQToast.makeText(activity, R.string.profile_add_failed, 0).showOnMainThread();
		} else if (msg.extraData.getInt("setting") == 0) {
			PadQQToast.makeText(activity, R.string.profile_add_done, 0).showOnMainThread();
		} else {
			PadQQToast.makeText(activity, R.string.profile_add_sent, 0).showOnMainThread();
		}
	}
}
