/*
 * Filters replies to the resource request: only a successful GetResourceReq reply with a non-empty
 * url starts a download, and the reply's version is passed along to be stored once the list
 * parses.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Hears the account's resource replies: a newer background list is downloaded.
 */
public class ChatBgRequestListener extends UIRequestActionListener {

	private ChatBackgroundActivity activity;

	public ChatBgRequestListener(ChatBackgroundActivity activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		if (!"ConfigService.GetResourceReq".equals(serviceCmd) || resultCode != FromServiceMsg.CODE_SUCCESS) {
			return;
		}
		FromServiceMsg msg = (FromServiceMsg) data;
		String url = msg.extraData.getString("url");
		if (url != null && url.length() > 0) {
			// getLong yields 0 when the reply carries no version.
			activity.downloadBackground(msg.extraData.getLong("version"), url);
		}
	}
}
