/*
 * Plain holder with three independent public fields, each null until its user sets it.
 */
package com.tencent.msfqq2011.im.bean;

import com.tencent.msfqq2011.im.struct.FriendMore;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.VideoAbility;

/** A row of the friend list: the friend with its signature and video ability. */
public class FriendListItem {
  public Friends mFriends;
  public FriendMore mFriendMore;
  public VideoAbility mVideoAbility;
}
