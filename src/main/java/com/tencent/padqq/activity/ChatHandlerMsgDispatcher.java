/*
 * Filters UI messages to the open chat: each case compares the message's chat uin with the
 * activity's before acting, and a window without a chat uin ignores both.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.padqq.app.HandlerMsgDispatcher;

/**
 * UI messages for the chat window: 16 a doodle to send (data picPath, chatuin, chattype), 34 the
 * chat's messages were deleted (obj chat uin).
 */
class ChatHandlerMsgDispatcher extends HandlerMsgDispatcher {
    private final ChatWindowActivity activity;

    ChatHandlerMsgDispatcher(ChatWindowActivity activity, String account, short dispatchType) {
        super(account, dispatchType);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 16: {
            Bundle data = msg.getData();
            if (activity.chatUin != null && activity.chatUin.equals(data.getString("chatuin"))) {
                // The doodle is fed through the same result path as a returning doodle screen,
                // with its bundle becoming the intent's extras.
                activity.onActivityResult(ChatWindowActivity.DOODLE_REQUEST, Activity.RESULT_OK, new Intent().putExtras(data));
            }
            break;
        }
        case 34:
            if (activity.chatUin != null && activity.chatUin.equals(msg.obj)) {
                // Reloads the list so the deleted messages disappear.
                activity.refreshChatList();
            }
            break;
        default:
            break;
        }
    }
}
