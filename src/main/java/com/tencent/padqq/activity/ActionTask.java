/*
 * Runnable that broadcasts a UI message about the chat window's chat to the account's screens. For
 * the read action, when a session exists, it first marks every loaded message, the session and the
 * chat's stored table as read.
 */
package com.tencent.padqq.activity;

import android.os.Message;

import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.module.chat.session.QQMessage;

import java.util.ArrayList;

/**
 * Tells the other screens about this chat with UI message action (obj chat uin, arg1 chat type):
 * 1 refresh, 33 read. For 33 the loaded and the stored messages are marked read first.
 */
class ActionTask implements Runnable {
    private final ChatWindowActivity activity;
    private final int action;

    ActionTask(ChatWindowActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        // Without a session only the message is sent, and nothing is marked read.
        if (action == 33 && activity.session != null) {
            // Marks through a copy of the list, so the loop walks a snapshot rather than the
            // session's own list.
            ArrayList messages = new ArrayList(activity.session.getMessages());
            for (int i = 0; i < messages.size(); i++) {
                ((QQMessage) messages.get(i)).markRead();
            }
            activity.session.markAllRead();
            QQAppProxy.QQCore.getDBData(activity.account).markTableRead(activity.chatUin, activity.chatType);
        }
        Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(action);
        msg.obj = activity.chatUin;
        msg.arg1 = activity.chatType;
        GloabalUiMsgDispatcher.getInstance().sendUiMessage(activity.account, msg);
    }
}
