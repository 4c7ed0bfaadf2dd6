/*
 * Receives the account's UI messages through HandlerMsgDispatcher, built with the account and
 * dispatch type the base class files it under. Only one case acts: a network-state change after
 * which QQAppProxy reports no supported network closes the call screen with the network-failed
 * text.
 */
package com.tencent.padqq.module.video;

import android.os.Message;

import com.tencent.padqq.R;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.constants.MsgConstants;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * UI messages of the account for the call screen: the call ends when the network goes.
 */
class ChatVideoMsgDispatcher extends HandlerMsgDispatcher {
    private final ChatVideoActivity activity;

    ChatVideoMsgDispatcher(ChatVideoActivity activity, String account, short dispatchType) {
        super(account, dispatchType);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both conditions are needed: other messages, and network changes that still leave a
        // usable network, are ignored.
        if (msg.what == MsgConstants.MSG_WHAT_NET_STATE_CHANGE && !QQAppProxy.isnetSupport()) {
            ChatVideoActivity.callCloseVideo(activity, activity.getString(R.string.text_net_network_failed));
        }
    }
}
