/*
 * Starts background load tasks for recent-chat rows and rewrites visible row text when a person's
 * name changes. Tasks receive this manager and go through taskInterface, which also supplies the
 * items and the row views. executeTaskOnce blocks a repeat for the same uin and task type through
 * runningTasks. refreshItemViews walks the items by index until the interface returns null, then
 * updates the top and bottom message areas of each visible row.
 */
package com.tencent.padqq.module.home.recentchat;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.RecentListItem;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.padqq.R;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.home.cache.PersonCacheManager;

import java.util.HashMap;
import java.util.Map;

public class RecentAsyncTaskManager
{
    public static final int MSG_WHAT_MODIFY_MEMO = 900;
    public static final int MSG_WHAT_REFRESH_FROM_CHAT = 901;
    public static final int MSG_WHAT_DEL_FRIEND_MESSAGE = 902;
    public static final int MSG_WHAT_MESSAGE_NEED_TO_UPDATE_UNREAD_NUM = 903;
    public static final int MSG_WHAT_DISCUSSION_CHANGE_NAME = 904;

    private static final String TAG = "RecentAsyncTaskManager";

    /**
     * Maps Pair(uin, type) to 1; the presence of a key is what blocks a repeat in executeTaskOnce.
     */
    private Map runningTasks = new HashMap();

    /**
     * While this is null, both execute methods do nothing. refreshItemViews calls it without a
     * check, so it must be set first.
     */
    RecentAsyncTaskManager.RecentTaskInterface taskInterface = null;

    public void setTaskInterface(RecentAsyncTaskManager.RecentTaskInterface taskInterface)
    {
        this.taskInterface = taskInterface;
    }

    /**
     * Nothing is deduplicated here: each call starts a new task.
     */
    public void executeTask(RecentItemTag tag, int type, Object argument, Object... params)
    {
        if (taskInterface != null)
        {
            new RecentItemLoadTask(this, tag, type, argument).execute(params);
        }
    }

    /**
     * Rewrites text inside the layout with the given id in one row. When uin sent the message, it
     * refreshes the member-change text or the title with the new name. When someone else sent it,
     * it only rebuilds the add-member text if uin was added.
     */
    private void updateRecentItemView(View group, int id, QQMessage message, String uin, String name)
    {
        if (message != null)
        {
            int msgType = message.getMsgType();
            if (message.getSenderUin().equals(uin))
            {
                LinearLayout ll = (LinearLayout) group.findViewById(id);
                // 524 is a discussion group member change message
                if (msgType == 524)
                {
                    // The text is rebuilt only for additions made by someone other than the
                    // current user; otherwise it is left unchanged.
                    if (message.getDiscussionOpType() == 1 && !message.getSenderUin().equals(message.getSelfUin()))
                    {
                        String memberList = QQMessage.getDiscussionMemberAddedNameList(group.getContext(), message.getSelfUin(), message, null, null);
                        String msg = group.getContext().getString(R.string.mobileqq_string_discuss_group_add_member_content, name, memberList);
                        TextView tv = (TextView) ll.findViewById(R.id.recentMsg);
                        tv.setText(msg);
                    }
                    else if (message.getDiscussionOpType() == 2)
                    {
                        String msg = group.getContext().getString(R.string.mobileqq_string_discuss_group_reject_member_content, name);
                        TextView tv = (TextView) ll.findViewById(R.id.recentMsg);
                        tv.setText(msg);
                    }
                }
                else
                {
                    if (message != null)
                    {
                        // Only chat type 1 looks up a member-specific name; other types keep the
                        // name passed in.
                        switch (message.getChatType())
                        {
                            case 1:
                                PersonCacheManager mgr = PersonCacheManager.getInstance(message.getSelfUin());

                                // The member is looked up by the peer uin together with the sender
                                // uin.
                                TroopMemberInfo tmi = mgr.getTroopMemberCache().getMember(message.getPeerUin(), message.getSenderUin());
                                if (tmi != null)
                                {
                                    // Priority: a non-empty troop nick, else the friend name when
                                    // the member is a friend, else friendnick if non-null, else
                                    // the name passed in.
                                    if (tmi.troopnick == null || tmi.troopnick.length() <= 0)
                                    {
                                        if (mgr.getFriendDataCache().isFriend(tmi.memberuin))
                                        {
                                            name = mgr.getFriendDataCache().getFriendName(tmi.memberuin);
                                        }
                                        else
                                        {
                                            if (tmi.friendnick != null)
                                            {
                                                name = tmi.friendnick;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        name = tmi.troopnick;
                                    }
                                }
                                break;
                        }
                    }

                    TextView tv = (TextView) ll.findViewById(R.id.recentTitle);
                    tv.setText(name);
                }
            }
            else
            {
                if ((msgType == 524) && (message.getDiscussionOpType() == 1))
                {
                    if (uin.equals(message.getTargetUin()) || message.containsAddedMember(uin))
                    {
                        // When the resolved name is null or empty, the sender's uin is shown
                        // instead.
                        String name2 = PersonCacheManager.getInstance(message.getSelfUin()).resolveName(message.getSenderUin(), 1004, null);
                        if (name2 == null || name2.length() == 0)
                        {
                            name2 = message.getSenderUin();
                        }
                        LinearLayout ll = (LinearLayout) group.findViewById(id);
                        String memberList = QQMessage.getDiscussionMemberAddedNameList(group.getContext(), message.getSelfUin(), message, null, null);
                        String msg = group.getContext().getString(R.string.mobileqq_string_discuss_group_add_member_content, name2, memberList);
                        TextView tv = (TextView) ll.findViewById(R.id.recentMsg);
                        tv.setText(msg);
                    }
                }
            }
        }
    }

    /**
     * The end of the list is found only through getItem returning null, so the interface must
     * return null past the last index or the loop never ends.
     */
    public void refreshItemViews(String uin, String name)
    {
        int position = 0;
        while (true)
        {
            RecentListItem item = taskInterface.getItem(position++);
            if (item == null)
            {
                return;
            }

            // Items are skipped only when itemType is 0, a user is present, and its type is
            // neither 2000 nor 1. Any other itemType, or a null user, is processed; for example,
            // itemType 0 with user type 0 is skipped.
            if ((item.itemType == 0) && (item.mRecentUser != null)
                    && item.mRecentUser.type != 2000
                    && item.mRecentUser.type != 1)
            {
                continue;
            }

            RecentItemTag holder = RecentItemTag.createTagByItem(item);
            View v = taskInterface.getViewByTag(holder);

            // Rows without a view are skipped.
            if (v == null)
            {
                continue;
            }

            // The top and bottom messages are checked separately, so either or both may change.
            updateRecentItemView(v, R.id.recentListTopLayout, item.showMsgTop, uin, name);
            updateRecentItemView(v, R.id.recentListBottomLayout, item.showMsgBottom, uin, name);
        }
    }

    public void executeTaskOnce(RecentItemTag tag, int type, Object argument, Object... params)
    {
        if (taskInterface != null && tag != null)
        {
            // The key pairs uin with task type, so the same uin with a different type runs its own
            // task.
            Pair identifier = new Pair(tag.uin, type);
            Integer v = (Integer)runningTasks.get(identifier);
            if (v == null)
            {
                runningTasks.put(identifier, 1);

                new RecentItemLoadTask(this, tag, type, argument).execute(params);
            }
        }
    }

	/**
	 * Implemented by the owner of the list. getItem must return null once the index passes the
	 * end, because refreshItemViews relies on that to stop.
	 */
	public interface RecentTaskInterface
	{
	    public RecentListItem getItemByTag(RecentItemTag type, int index);

	    public RecentListItem getItem(int index);

	    public void notifyItemChanged(int index, Object arg);

	    public View getViewByTag(RecentItemTag type);
	}
}
