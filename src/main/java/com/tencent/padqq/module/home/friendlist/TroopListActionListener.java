/*
 * On a successful reply it posts MSG_WHAT_UPDATE_TROOPLIST to the adapter, the code
 * TroopListCallback handles; failed replies change nothing.
 */
package com.tencent.padqq.module.home.friendlist;

import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Replies to the troop mask requests: once a mask is known the troop list is read again.
 */
class TroopListActionListener extends UIRequestActionListener {

	private TroopListAdapter adapter;

	TroopListActionListener(TroopListAdapter adapter, short dispatchType) {
		super(dispatchType);
		this.adapter = adapter;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		if (resultCode == FromServiceMsg.CODE_SUCCESS) {
			// No object travels with the task; the reply's data is not passed on.
			adapter.postTask(TroopListAdapter.MSG_WHAT_UPDATE_TROOPLIST, null, 0);
		}
	}
}
