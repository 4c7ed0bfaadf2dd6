/*
 * Filters service replies down to successful member-list or troop-remark replies for the troop the
 * screen shows, and turns them into a list rebuild via the screen's handler.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Replies with the members or their nicknames in the shown troop reload the list.
 */
class MemberUiListener extends UIRequestActionListener {
	private final TroopMemberActivity activity;

	MemberUiListener(TroopMemberActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		// The cast of data and the lookup of "troopuin" are reached only after the command and
		// success checks pass; troopUin must be set, since equals is called on it.
		if (("friendlist.getTroopMemberList".equals(serviceCmd) || "friendlist.getTroopRemark".equals(serviceCmd))
				&& resultCode == FromServiceMsg.CODE_SUCCESS
				&& activity.troopUin.equals(((FromServiceMsg) data).extraData.getString("troopuin"))) {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
