/*
 * Maps the chat type to a target screen and its extras, then starts that screen through
 * GlobalFrameManager as a roof over the chat. Every branch also gets from_chat set to true.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.view.View;

import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.friendinfo.AllInOne;

/**
 * The title bar's right icon opens the peer's info screen: friend, troop, discussion or profile.
 */
class RightButtonClickListener implements View.OnClickListener {
    private final ChatWindowActivity activity;

    RightButtonClickListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Class screen;
        Intent intent = new Intent();
        // Only 0, 1 and 2000 have their own screens. Any other type, for example 1001, falls to
        // ProfileActivity, with the chat type and uin passed on in the AllInOne.
        switch (activity.chatType) {
        case 0:
            screen = FriendInfoActivity.class;
            intent.putExtra("AllInOne", new AllInOne(activity.account, activity.chatUin, 2));
            break;
        case 1:
            screen = TroopInfoActivity.class;
            intent.putExtra("AllInOne", new AllInOne(activity.account, activity.chatUin, 5));
            break;
        case 2000:
            // The discussion screen takes plain extras instead of an AllInOne, including the title
            // the chat is showing.
            screen = DiscussionInfoActivity.class;
            intent.putExtra("account", activity.account);
            intent.putExtra("chatuin", activity.chatUin);
            intent.putExtra("chattitle", activity.chatTitle);
            break;
        default:
            screen = ProfileActivity.class;
            intent.putExtra("AllInOne", new AllInOne(activity.account, activity.chatUin, -1, activity.chatType, activity.chatUin));
            break;
        }
        intent.putExtra("from_chat", true);
        intent.setClass(activity, screen);
        GlobalFrameManager.getInstance().startActivityWithRoof(activity, intent, screen);
    }
}
