/*
 * Adds a friend's nick, remark and face id to the search entry, each read through a plain getter.
 */
package com.tencent.msfqq2011.im.bean.searchdata;

public class SearchFriendInfoData extends SearchData {
  public String nick;
  public String remark;
  public short faceId;

  public String getNick() {
    return nick;
  }

  public String getRemark() {
    return remark;
  }

  public short getFaceId() {
    return faceId;
  }
}
