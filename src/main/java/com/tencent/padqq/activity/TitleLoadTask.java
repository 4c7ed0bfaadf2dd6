/*
 * Picks a name source by chat type and reads it from the account's DBData on the calling thread.
 * Only a non-empty result is posted to the UI thread, where chatTitle and the visible title change
 * together. A missing row or an empty name leaves the title as it was.
 */
package com.tencent.padqq.activity;

import android.text.TextUtils;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * Reads the chat's title from the database off the UI thread and shows it.
 */
class TitleLoadTask implements Runnable {
    private final ChatWindowActivity activity;

    TitleLoadTask(ChatWindowActivity activity) {
        this.activity = activity;
    }

    private String loadName() {
        DBData data = QQAppProxy.QQCore.getDBData(activity.account);
        // Types 1 and 2000 read troop and discussion names, and 1000 reads a troop member found
        // through troopTmpTalkUin. Type 1001 reads a card's nick, and every other type is looked
        // up as a friend.
        switch (activity.chatType) {
        case 1: {
            TroopInfo troop = data.getTroopInfo(activity.chatUin);
            return troop == null ? null : troop.troopname;
        }
        case 2000: {
            DiscussionInfo discussion = data.getDiscussionInfo(activity.chatUin);
            return discussion == null ? null : discussion.Name;
        }
        case 1000: {
            TroopMemberInfo member = data.getTroopMember(activity.troopTmpTalkUin, activity.chatUin);
            // The troop nick wins unless it is empty. For example, an empty troopnick with
            // friendnick "abc" gives "abc".
            return member == null ? null : (TextUtils.isEmpty(member.troopnick) ? member.friendnick : member.troopnick);
        }
        case 1001: {
            Card card = data.getCard(activity.chatUin);
            return card == null ? null : card.strNick;
        }
        default: {
            Friends friend = data.getFriends(activity.chatUin);
            if (friend == null) {
                return null;
            }
            // The friend's name is preferred, with a fallback to nick when name is empty.
            return TextUtils.isEmpty(friend.name) ? friend.nick : friend.name;
        }
        }
    }

    @Override
    public void run() {
        final String name = loadName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both writes happen on the UI thread, so the stored title and the shown one
                // change at the same moment.
                activity.chatTitle = name;
                activity.setTitleText(name);
            }
        });
    }
}
