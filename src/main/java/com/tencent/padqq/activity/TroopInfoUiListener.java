/*
 * Ignores every command except MessageSvc.SetGroupFilter. On success it reads the sent request
 * bundle back from extraData. If the bundle names this troop, it tells the settings listener and
 * sets the box from the shield flag. On failure it turns the box back and shows a toast.
 */
package com.tencent.padqq.activity;

import android.os.Bundle;

import com.tencent.padqq.R;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.module.settings.TroopMsgSettingsManager;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * The server's answer to masking this troop: the box shows what the server keeps, and a refused
 * change is turned back.
 */
class TroopInfoUiListener extends UIRequestActionListener {
	private final TroopInfoActivity activity;

	TroopInfoUiListener(TroopInfoActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		if (!"MessageSvc.SetGroupFilter".equals(serviceCmd)) {
			return;
		}
		FromServiceMsg msg = (FromServiceMsg) data;
		if (resultCode == FromServiceMsg.CODE_SUCCESS) {
			Bundle request = msg.extraData.getBundle("toservice_bundle_str");
			// The groupuin check keeps replies for other troops from changing this screen, and a
			// missing bundle is skipped.
			if (request != null && activity.troopUin.equals(request.getString("groupuin"))) {
				// receive is the inverse of shield, so shield true gives receive false.
				boolean receive = !request.getBoolean("shield");
				TroopMsgSettingsManager.getInstance(activity.account).getListener()
						.onMessageEnabledChanged(activity.troopUin, receive);
				activity.setTroopMaskAsync(receive);
			}
		} else {
			// The refused change is undone by setting the opposite of the box's current state: a
			// checked box is set unchecked.
			activity.setTroopMaskAsync(!activity.maskCheck.isChecked());
			PadQQToast.makeText(activity, R.string.troop_mask_failed, 0).showOnMainThread();
		}
	}
}
