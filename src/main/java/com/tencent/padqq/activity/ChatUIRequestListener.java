/*
 * Reacts to any reply whose extras carry a message-record list, whatever its command or result
 * code, by sending an empty message to the window's handler; data must be a FromServiceMsg or the
 * cast throws.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Replies that bring messages for this account make the chat window scroll to the newest one.
 */
class ChatUIRequestListener extends UIRequestActionListener {
    private final ChatWindowActivity activity;

    ChatUIRequestListener(ChatWindowActivity activity, short dispatchType) {
        super(dispatchType);
        this.activity = activity;
    }

    @Override
    public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
        if (((FromServiceMsg) data).extraData.containsKey("extra_bundle_put_list_messagerecord")) {
            activity.handler.sendEmptyMessage(ChatWindowActivity.MESSAGE_MSG_WHAT_GET_MSG);
        }
    }
}
