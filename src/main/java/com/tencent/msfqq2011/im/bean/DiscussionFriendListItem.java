/*
 * Plain holder; isPicked starts false, so a new row begins unpicked.
 */
package com.tencent.msfqq2011.im.bean;

import com.tencent.msfqq2011.im.struct.Friends;

/** A friend offered when a discussion is created, and whether it has been picked. */
public class DiscussionFriendListItem {
  public Friends mFriends;
  public boolean isPicked;
}
