/*
 * Handles the replies to create-discussion and add-member requests made from
 * CreateDiscussionActivity. Either reply calls dismissLoading first. A failure shows a toast and
 * leaves the activity open. A success opens the new chat or refreshes the discussion, then
 * finishes the activity.
 */
package com.tencent.padqq.activity;

import android.content.Intent;

import com.tencent.padqq.R;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * The server's answer to a new discussion or to new members: a new discussion opens its chat,
 * added members bring the discussion's details again.
 */
class UiRequestListener extends UIRequestActionListener {
	private final CreateDiscussionActivity activity;

	UiRequestListener(CreateDiscussionActivity activity, short dispatchType, String account) {
		super(dispatchType, account);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		boolean create = "QQServiceDiscussSvc.ReqCreateDiscuss".equals(serviceCmd);
		// Any other command returns before dismissLoading, so unrelated replies leave the loading
		// state alone.
		if (!create && !"QQServiceDiscussSvc.ReqAddDiscussMember".equals(serviceCmd)) {
			return;
		}
		activity.dismissLoading();
		FromServiceMsg msg = (FromServiceMsg) data;
		// The toast names which of the two requests failed, and the early return keeps the
		// activity open.
		if (resultCode != FromServiceMsg.CODE_SUCCESS) {
			PadQQToast.makeText(activity, create ? R.string.create_discussion_failed : R.string.add_discussion_failed, 0).showOnMainThread();
			return;
		}
		if (create) {
			Intent intent = new Intent();
			intent.putExtra("account", getAccount());
			// The discussion number arrives as a long in the reply's extras and is passed on as a
			// string chat uin.
			intent.putExtra("chatuin", String.valueOf(msg.extraData.getLong("discussUin")));
			intent.putExtra("chattype", 2000);
			intent.putExtra("chattitle", msg.extraData.getString("discussName"));
			GlobalFrameManager.getInstance().startActivityWithRoof(activity, intent, ChatWindowActivity.class);
		} else {
			// The discussion to refresh is read from the discuss_uin extra of the intent that
			// opened the activity.
			QQAppProxy.QQCore.fetchDiscussionInfo(null, getAccount(), activity.getIntent().getStringExtra("discuss_uin"));
		}
		// Reached only on success, after the chat has been started or the refresh requested.
		activity.finish();
	}
}
