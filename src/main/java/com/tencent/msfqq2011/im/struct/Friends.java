/*
 * Persisted, parcelable friend row whose field defaults mark a fresh instance as in no group and
 * offline until callers fill it in. The two predicates read groupid and status, so callers need
 * not compare the raw codes themselves.
 */
package com.tencent.msfqq2011.im.struct;

import android.os.Parcelable;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/**
 * A friend. groupid -1 means in no group and -1002 on the black list; status 10 and 11 are
 * online, 20 offline.
 */
@uniqueConstraints(columnNames = "uin")
public class Friends extends Entity {
  public static final Parcelable.Creator<Friends> CREATOR = creator(Friends.class);
  public String uin;
  public String name;
  public String nick;
  public byte isRemark;
  public short faceid;
  public int groupid = -1;
  public byte sqqtype;
  public byte status = 20;
  public boolean isMqqOnLine;
  public byte sqqOnLineState;
  public byte detalStatusFlag;
  public byte memberLevel;
  public long datetime;
  public long lastfacetime;
  public long dwtimestamp;

  /**
   * True for any non-negative group, so both the -1 default and the black-list value -1002 count
   * as not a friend.
   */
  public boolean isFriend() {
    return groupid >= 0;
  }

  public boolean isOffline() {
    return status != 10 && status != 11;
  }
}
