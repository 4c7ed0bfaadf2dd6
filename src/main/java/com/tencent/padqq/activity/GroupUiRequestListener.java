/*
 * Listener bound to one dispatch type and account that picks out the replies it cares about by
 * service command.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.R;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Replies for the receive settings: a new troop list reloads the rows, a refused shield change
 * says so.
 */
class GroupUiRequestListener extends UIRequestActionListener {
	private final GroupSetting activity;

	GroupUiRequestListener(GroupSetting activity, short dispatchType, String account) {
		super(dispatchType, account);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		// Any reply to getTroopList reloads, whatever its resultCode.
		if ("friendlist.getTroopList".equals(serviceCmd)) {
			activity.adapter.refresh(MsgSettingAdapter.REFRESH_LOAD, null, 0);
		} else if (("AccostSvc.ReqInsertBlackList".equals(serviceCmd) || "AccostSvc.ReqDeleteBlackList".equals(serviceCmd))
				&& resultCode != FromServiceMsg.CODE_SUCCESS && activity.resumed) {
			// Only a failure while the screen is resumed is shown: the text goes as obj of message
			// 1 to the activity's handler.
			Message msg = activity.handler.obtainMessage(1);
			msg.obj = activity.getString(R.string.group_setting_failed);
			activity.handler.sendMessage(msg);
		}
	}
}
