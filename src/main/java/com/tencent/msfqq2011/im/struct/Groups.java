/*
 * Persisted, parcelable friend-group row unique by group_id, holding the name, the friend and
 * online counters, a seqid and a datetime; the counters are stored as set and never computed here.
 */
package com.tencent.msfqq2011.im.struct;

import android.os.Parcelable;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/** A friend group. */
@uniqueConstraints(columnNames = "group_id")
public class Groups extends Entity {
  public static final Parcelable.Creator<Groups> CREATOR = creator(Groups.class);
  public int group_id;
  public String group_name;
  public int group_online_friend_count;
  public int group_friend_count;
  public int sqqOnLine_count;
  public int seqid;
  public long datetime;
}
