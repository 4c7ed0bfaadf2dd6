/*
 * Plain row holder; only the entity fields that match the entry get set, and the rest stay null.
 */
package com.tencent.msfqq2011.im.bean;

import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.FriendMore;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.RecentUser;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.padqq.module.chat.session.QQMessage;

/** A row of the recent list: the entry and whatever friend, troop or discussion it names. */
public class RecentListItem {
  /** The kind of row: 0 a conversation; rows of kind 1 get no view tag. */
  public int itemType;
  public RecentUser mRecentUser;
  public Friends mFriends;
  public TroopInfo mTroopInfo;
  public DiscussionInfo mDiscussionInfo;
  /**
   * Extra friend details kept apart from mFriends, as in FriendListItem.
   */
  public FriendMore mFriendsMore;
  public TroopMemberInfo mTroopMemberInfo;
  /** The last two messages of the conversation, newest on top. */
  public QQMessage showMsgTop, showMsgBottom;
}
