/*
 * Builds the settings rows off the UI thread and hands them to the adapter on the UI thread. For
 * friends (fromWhere 0), the first run only starts paging through the server's black list.
 * onActionResult collects each page into blocked, and after the last page it sets listed and calls
 * run again to build the rows. For troops, the rows come straight from the stored troop list.
 */
package com.tencent.padqq.activity;

import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Reads the rows of the receive settings off the UI thread: the friends with their shield flag, or
 * the troops with their notify flag. resendRequest also asks the server for the troop list again.
 * The friends' rows wait for the server's black list (page by page); blocked people who are not
 * friends are listed too.
 */
class MsgSettingsLoader extends BaseActionListener implements Runnable {
	private final GroupSetting activity;
	private final boolean resendRequest;
	/**
	 * Uins from the black list pages; friends are removed from it while rows are built, so what
	 * remains is blocked non-friends.
	 */
	private final HashSet blocked = new HashSet();
	/**
	 * False until the black list paging has ended; it switches run from requesting to building.
	 */
	private boolean listed;

	MsgSettingsLoader(GroupSetting activity, boolean resendRequest) {
		this.activity = activity;
		this.resendRequest = resendRequest;
	}

	@Override
	public void run() {
		final List rows = new ArrayList();
		if (activity.fromWhere == 0 && !listed) {
			// Paging starts at 0, and this run adds no rows.
			QQAppProxy.QQCore.requestBlackList(this, activity.account, 0);
			return;
		} else if (activity.fromWhere == 0) {
			MsfQQSharedPre prefs = new MsfQQSharedPre(activity.account);
			List friends = PersonCacheManager.getInstance(activity.account).getFriendDataCache().getFriendItems();
			for (int i = 0; friends != null && i < friends.size(); i++) {
				FriendListItem item = (FriendListItem) friends.get(i);
				String name = item.mFriends.name != null && item.mFriends.name.length() > 0 ? item.mFriends.name : item.mFriends.uin;
				// The non-short-circuit | makes remove run for every friend. With blocked {A, B}
				// and friends A and C, A is off, C follows its stored flag, and B is left for the
				// loop below.
				boolean off = blocked.remove(item.mFriends.uin) | prefs.getSharePreBoolean(GroupSetting.SHIELD_KEY + item.mFriends.uin, false);
				rows.add(new Object[] { item.mFriends.uin, name, Boolean.valueOf(!off) });
			}
			for (Object uin : blocked) {
				Card card = QQAppProxy.QQCore.getDBData(activity.account).getCard((String) uin);
				// A blocked non-friend is named by its card nick when one is stored, else by its
				// uin, and is always shown as off.
				rows.add(new Object[] { uin, card != null && card.strNick != null && card.strNick.length() > 0 ? card.strNick : uin, Boolean.FALSE });
			}
		} else {
			if (resendRequest) {
				// The request is sent without a listener, so the rows below come from the stored
				// list and do not wait for the reply.
				QQAppProxy.QQCore.requestTroopList(null, activity.account, true);
			}
			List troops = QQAppProxy.QQCore.getDBData(activity.account).getTroopListItems();
			for (int i = 0; troops != null && i < troops.size(); i++) {
				TroopListItem item = (TroopListItem) troops.get(i);
				if (item.troopInfo != null && item.troopInfo.troopuin != null) {
					String name = item.troopInfo.troopname != null ? item.troopInfo.troopname : item.troopInfo.troopuin;
					// A troop counts as on for any troopnotify value other than -1.
					rows.add(new Object[] { item.troopInfo.troopuin, name, Boolean.valueOf(item.troopInfo.troopnotify != -1) });
				}
			}
		}
		// The rows are handed over on the UI thread, because refresh calls notifyDataSetChanged.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.adapter.refresh(MsgSettingAdapter.REFRESH_ROWS, rows, 0);
			}
		});
	}

	/**
	 * A page of the black list; after the last one (or a failed one) the rows are read.
	 */
	@Override
	public void onActionResult(FromServiceMsg msg) {
		// Each uin is kept as a string so that it matches the friend uins removed in run.
		ArrayList uins = (ArrayList) msg.getAttribute("uinList");
		for (int i = 0; uins != null && i < uins.size(); i++) {
			blocked.add(String.valueOf(uins.get(i)));
		}
		// A missing nextMid reads as -1 and ends the paging.
		long next = msg.extraData.getLong("nextMid", -1L);
		// For example, a page with nextMid 20 asks again from 20. A failed page ends the paging
		// too, and rows are built from the uins gathered so far.
		if (msg.resultCode == FromServiceMsg.CODE_SUCCESS && next >= 0) {
			QQAppProxy.QQCore.requestBlackList(this, activity.account, next);
		} else {
			listed = true;
			run();
		}
	}
}
