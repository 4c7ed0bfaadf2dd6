package com.tencent.padqq.activity;

import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.home.cache.PersonCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of the receive settings off the UI thread: the friends with their shield flag, or
 * the troops with their notify flag. resendRequest also asks the server for the troop list again.
 */
class MsgSettingsLoader implements Runnable {
	private final GroupSetting activity;
	private final boolean resendRequest;

	MsgSettingsLoader(GroupSetting activity, boolean resendRequest) {
		this.activity = activity;
		this.resendRequest = resendRequest;
	}

	@Override
	public void run() {
		final List rows = new ArrayList();
		if (activity.fromWhere == 0) {
			MsfQQSharedPre prefs = new MsfQQSharedPre(activity.account);
			List friends = PersonCacheManager.getInstance(activity.account).getFriendDataCache().getFriendItems();
			for (int i = 0; friends != null && i < friends.size(); i++) {
				FriendListItem item = (FriendListItem) friends.get(i);
				String name = item.mFriends.name != null && item.mFriends.name.length() > 0 ? item.mFriends.name : item.mFriends.uin;
				rows.add(new Object[] { item.mFriends.uin, name,
						Boolean.valueOf(!prefs.getSharePreBoolean(GroupSetting.SHIELD_KEY + item.mFriends.uin, false)) });
			}
		} else {
			if (resendRequest) {
				QQAppProxy.QQCore.requestTroopList(null, activity.account, true);
			}
			List troops = QQAppProxy.QQCore.getDBData(activity.account).getCommonUsedHistory();
			for (int i = 0; troops != null && i < troops.size(); i++) {
				TroopListItem item = (TroopListItem) troops.get(i);
				if (item.troopInfo != null && item.troopInfo.troopuin != null) {
					String name = item.troopInfo.troopname != null ? item.troopInfo.troopname : item.troopInfo.troopuin;
					rows.add(new Object[] { item.troopInfo.troopuin, name, Boolean.valueOf(item.troopInfo.troopnotify != -1) });
				}
			}
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.adapter.refresh(MsgSettingAdapter.REFRESH_ROWS, rows, 0);
			}
		});
	}
}
