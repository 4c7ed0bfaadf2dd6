/*
 * Reply listener for the add screen that branches on the service command. The simple-info reply
 * counts only for friend searches, and the group reply covers both the troop search and the join
 * request, told apart by whether groupreqtype is present. Found results go through showRow, which
 * builds a one-row adapter and binds the add button here. The add-setting and add replies are
 * handed to ProfileRequestListener.
 */
package com.tencent.padqq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.padqq.R;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Replies for the add screen: a found person or troop becomes the result row (list tag 1 for a
 * person, 0 for a troop, the row's button tagged with the uin or the TroopInfo), then the add
 * setting, the add and the join end with their result.
 */
class AddFriendRequestListener extends UIRequestActionListener implements SimpleAdapter.ViewBinder {
	private final AddFriendActivity activity;

	AddFriendRequestListener(AddFriendActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		FromServiceMsg msg = (FromServiceMsg) data;
		Bundle extra = msg.extraData;
		boolean ok = resultCode == FromServiceMsg.CODE_SUCCESS;
		// The trimmed query, or an empty string when there is none, is what the reply's uin is
		// compared with.
		String query = activity.query == null ? "" : activity.query.trim();
		if ("ProfileService.GetSimpleInfo".equals(serviceCmd) && activity.addType == AddFriendActivity.ADD_FRIEND_TYPE_FRIEND) {
			// A successful reply for a uin other than the current query is stale: a reply for
			// 10001 after the query changed to 10002 is dropped without hiding the loading dialog.
			// Failed replies always get through.
			if (ok && !query.equals(extra.getString("uin"))) {
				return;
			}
			activity.hideLoading();
			if (ok && extra.getBoolean("exist")) {
				activity.friendAdapter = showRow(extra.getString("name"), extra.getString("uin"), extra.getString("uin"));
				activity.resultList.setTag(Integer.valueOf(AddFriendActivity.ADD_FRIEND_TYPE_FRIEND));
			} else {
				PadQQToast.makeText(activity, R.string.add_friend_not_found, 0).showOnMainThread();
			}
		} else if ("ProfileService.GroupMngReq".equals(serviceCmd)) {
			activity.hideLoading();
			TroopInfo troop = (TroopInfo) msg.getAttribute("TroopInfo");
			if (!extra.containsKey("groupreqtype")) {
				// Found only when searchgroup_result is 0 and a TroopInfo is attached; any other
				// case shows the not-found toast and keeps the earlier result row.
				if (ok && extra.getByte("searchgroup_result") == 0 && troop != null) {
					activity.troopInfo = troop;
					activity.troopAdapter = showRow(troop.troopname, troop.troopuin, troop);
					activity.resultList.setTag(Integer.valueOf(AddFriendActivity.ADD_FRIEND_TYPE_TROOP));
				} else {
					PadQQToast.makeText(activity, R.string.add_friend_troop_not_found, 0).showOnMainThread();
				}
			} else {
				PadQQToast.makeText(activity, ok && extra.getByte("searchgroup_result") == 0 ? R.string.add_friend_join_sent
						: R.string.add_friend_join_failed, 0).showOnMainThread();
			}
		} else if ("friendlist.getUserAddFriendSetting".equals(serviceCmd)) {
			activity.hideLoading();
			// Starts from the pending friend's name and prefers the shown row's nickname when a
			// result row exists.
			String nick = activity.pendingFriend.name;
			if (activity.friendAdapter != null && activity.friendAdapter.getCount() > 0) {
				nick = (String) ((Map) activity.friendAdapter.getItem(0)).get("nickname");
			}
			ProfileRequestListener.onAddFriendSetting(activity, getAccount(), msg, nick);
		} else if ("friendlist.addFriend".equals(serviceCmd)) {
			activity.hideLoading();
			ProfileRequestListener.onAddFriendResult(activity, msg);
		}
	}

	/**
	 * One result row: the name, the number and the add button carrying tag.
	 */
	private SimpleAdapter showRow(String name, String uin, Object tag) {
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> row = new HashMap<String, Object>();
		// A null or empty name shows the uin instead, so the row never has a blank title.
		row.put("nickname", name == null || name.length() == 0 ? uin : name);
		row.put("uin", uin);
		row.put("tag", tag);
		rows.add(row);
		SimpleAdapter adapter = new SimpleAdapter(activity, rows, R.layout.add_friend_item_people,
				new String[] { "nickname", "uin", "tag" }, new int[] { R.id.add_friend_item_name, R.id.add_friend_item_uin,
						R.id.add_friend_item_button });
		adapter.setViewBinder(this);
		activity.resultList.setAdapter(adapter);
		return adapter;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// Other views get the default SimpleAdapter binding by returning false; the button gets
		// the tag and the activity as its click listener.
		if (view.getId() != R.id.add_friend_item_button) {
			return false;
		}
		view.setTag(data);
		view.setOnClickListener(activity);
		return true;
	}
}
