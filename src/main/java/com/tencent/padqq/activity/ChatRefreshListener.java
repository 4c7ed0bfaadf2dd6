/*
 * Answers the list's pull-down: posted work loads more messages into the session, refreshes the
 * list and keeps the previously top message in place, then hides the header.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.module.chat.ChatMsgListView;

/**
 * Pulling the list down loads the previous page of messages; troops also ask the server.
 */
class ChatRefreshListener implements ChatMsgListView.onRefreshListener {
    private final ChatWindowActivity activity;

    ChatRefreshListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Runs after the list has armed its refresh timeout, which hideHeader then cancels.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.session != null) {
                    int before = activity.session.getMessageItems().size();
                    activity.session.loadMoreMessages();
                    if (activity.chatType == 1) {
                        activity.session.reportReadPosition();
                    }
                    activity.refreshChatList();
                    // Offsets the selection by the number of rows added: 20 items growing to 40
                    // selects position 21, just past the 20 newly loaded rows.
                    activity.chatListView.setSelection(activity.session.getMessageItems().size() - before + 1);
                }
                // The header is hidden even without a session.
                activity.chatListView.hideHeader();
            }
        });
    }

    @Override
    public void onRefreshReset() {
        activity.chatListView.hideHeader();
    }
}
