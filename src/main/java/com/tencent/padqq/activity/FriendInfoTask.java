/*
 * Runnable that reads the chat's friend from the account's database and sets chatTitle. It only
 * writes the field and does not redraw.
 */
package com.tencent.padqq.activity;

import android.text.TextUtils;

import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * Takes a friend chat's title from the friend's remark, else nick, in the database.
 */
class FriendInfoTask implements Runnable {
    private final ChatWindowActivity activity;

    FriendInfoTask(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Friends friend = QQAppProxy.QQCore.getDBData(activity.account).getFriends(activity.chatUin);
        if (friend != null) {
            // An empty remark falls back to nick: name "" and nick "abc" give "abc".
            String name = TextUtils.isEmpty(friend.name) ? friend.nick : friend.name;
            // If both are empty, chatTitle keeps its earlier value.
            if (!TextUtils.isEmpty(name)) {
                activity.chatTitle = name;
            }
        }
    }
}
