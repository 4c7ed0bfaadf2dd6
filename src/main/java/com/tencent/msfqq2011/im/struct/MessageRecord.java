/*
 * Persisted, parcelable, cloneable message row whose table is chosen per conversation from istroop
 * and frienduin rather than fixed for the class. The uniqueness key combines msgid, senderuin,
 * shmsgseq and msgtype, so the same msgid may repeat with another sender, sequence or type.
 */
package com.tencent.msfqq2011.im.struct;

import android.os.Parcelable;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/**
 * One message. Each conversation has its own table: "mr_troop_<uin>" for troops (istroop 1),
 * "mr_grp_<uin>" for discussions (2000) and "mr_friend_<uin>" for all others.
 */
@uniqueConstraints(columnNames = "msgid,senderuin,shmsgseq,msgtype")
public class MessageRecord extends Entity implements Cloneable {
  public static final Parcelable.Creator<MessageRecord> CREATOR = creator(MessageRecord.class);
  public String selfuin;
  public String frienduin;
  public String senderuin;
  public String msg;
  public int msgtype;
  public int msgseq;
  public int shmsgseq;
  public long msgid;
  public long time;
  public int istroop;
  public boolean isread;
  public boolean issend;
  public int msgstatus;
  public String msgtag = "0";
  public String option;
  public int extraflag;

  /**
   * For example, istroop 1 with uin 123 gives mr_troop_123, 2000 gives mr_grp_123, and 0 or any
   * other value gives mr_friend_123; a null uin appends the text null.
   */
  public static String getTableName(int istroop, String uin) {
    if (istroop == 1) {
      return "mr_troop_" + uin;
    }
    return (istroop == 2000 ? "mr_grp_" : "mr_friend_") + uin;
  }

  @Override
  public String getTableName() {
    // The instance's table follows its current istroop and frienduin, so changing either field
    // changes the table name it reports.
    return getTableName(istroop, frienduin);
  }

  @Override
  public MessageRecord clone() {
    // Shallow copy through Object.clone; every field is a String or a primitive, so changing a
    // field of the copy leaves the original as it was.
    try {
      return (MessageRecord)super.clone();
    } catch (CloneNotSupportedException e) {
      // Not reachable, since the class implements Cloneable; it is wrapped only because the
      // checked exception must be handled.
      throw new IllegalStateException(e);
    }
  }

  /** Roaming history is stored with option "1". */
  public boolean isRomingMsg() {
    return "1".equals(option);
  }
}
