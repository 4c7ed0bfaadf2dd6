/*
 * Dispatcher for one account's UI messages: a successful device-info upload sets uploadDeviceInfo
 * in the private HD_CONFIG preferences, and a signature change or a self-info update posts
 * MSG_REFRESH_INFO to the card's handler.
 */
package com.tencent.padqq.module.home.relationchain;

import android.os.Message;

import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.constants.MsgConstants;

/**
 * UI messages of the account for the panel: a finished device-info upload is remembered in
 * HD_CONFIG so it is not sent again, and a changed own profile or signature is shown.
 */
class MsgDispatcherImpl extends HandlerMsgDispatcher {

	private RelationChainCard card;

	MsgDispatcherImpl(RelationChainCard card, String account, short dispatchType) {
		super(account, dispatchType);
		this.card = card;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MsgConstants.MSG_WHAT_UPLOAD_DEVICE_INFO_RESULT:
			// getBoolean gives false for a missing key, so a failed or unreported result leaves
			// the flag unset.
			if (msg.getData().getBoolean("result")) {
				// commit writes synchronously, so the flag is stored before this case ends.
				card.context.getSharedPreferences("HD_CONFIG", 0).edit()
						.putBoolean("uploadDeviceInfo", true).commit();
			}
			break;
		case MsgConstants.MSG_WHAT_MODIFY_SIG:
		case MsgConstants.MSG_WHAT_UPDATE_SELF_INFO:
			card.handler.sendEmptyMessage(CardHandler.MSG_REFRESH_INFO);
			break;
		default:
			break;
		}
	}
}
