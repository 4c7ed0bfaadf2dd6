/*
 * Handler that applies two kinds of message to the relation-chain panel: MSG_AVATAR sets the
 * bitmap carried in obj, and MSG_REFRESH_INFO rereads the account's own Friends, LoginParam and
 * FriendMore records. The no-argument Handler constructor binds it to the looper of the thread
 * that creates it.
 */
package com.tencent.padqq.module.home.relationchain;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.struct.FriendMore;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * UI handler of the panel: shows a loaded avatar, or the account's nickname and signature as
 * stored (the signature only while it is not being edited).
 */
class CardHandler extends Handler {

	/**
	 * MSG_AVATAR comes from AvatarLoaderTask; MSG_REFRESH_INFO comes from ActionListenerImpl and
	 * MsgDispatcherImpl.
	 */
	static final int MSG_AVATAR = 1;
	static final int MSG_REFRESH_INFO = 2;

	private RelationChainCard card;

	CardHandler(RelationChainCard card) {
		this.card = card;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_AVATAR) {
			card.avatar.setImageBitmap((Bitmap) msg.obj);
		} else if (msg.what == MSG_REFRESH_INFO) {
			DBData db = QQAppProxy.QQCore.getDBData(card.account);
			Friends self = db.getFriends(card.account);
			LoginParam param = QQAppProxy.QQCore.getLoginParam(card.account);
			// The nickname falls back from the friend record's name to the login nickname: a
			// self.name of "Ann" wins, and with no record and a LoginParam nickname of "Bo", "Bo"
			// is used.
			String nick = self != null && self.name != null ? self.name : param == null ? null : param.nickname;
			// An empty or missing nickname shows the account number instead.
			card.nickname.setText(nick == null || nick.length() == 0 ? card.account : nick);
			FriendMore more = db.getFriendMore(card.account);
			// The text is left alone while the field has focus, so a signature being typed is not
			// replaced; card.signature is updated alongside it to match what is shown.
			if (more != null && more.signature != null && !card.signatureEdit.hasFocus()) {
				card.signature = more.signature;
				card.signatureEdit.setText(more.signature);
			}
		}
	}
}
