/*
 * Runs once a troop member has loaded into the inherited result. It caches the member under the
 * message's sender uin and, when isCurrent() holds, writes the member's name into the row.
 */
package com.tencent.padqq.module.chat;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Keeps a loaded troop member and shows the troop nick, else the nick, in its row.
 */
class TroopMemberCallback extends FaceCallback {
	private final ChatMessageAdapter adapter;

	TroopMemberCallback(ChatMessageAdapter adapter, ImageView faceView, TextView nameView, QQMessage message) {
		super(adapter, faceView, nameView, message);
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// Nothing is done without a result or without the adapter's map.
		if (result == null || adapter.troopMemberMap == null) {
			return;
		}
		TroopMemberInfo member = (TroopMemberInfo) result;
		adapter.troopMemberMap.put(message.getSenderUin(), member);
		String name = TextUtils.isEmpty(member.troopnick) ? member.friendnick : member.troopnick;
		// The map is filled even when isCurrent() fails. An empty troopnick falls back to
		// friendnick, and when both are empty the name view keeps its text.
		if (isCurrent() && !TextUtils.isEmpty(name)) {
			nameView.setText(name);
		}
	}
}
