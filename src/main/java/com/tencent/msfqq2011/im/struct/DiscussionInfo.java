/*
 * Plain persisted row of public fields for one discussion, with DiscussUin declared unique so each
 * discussion has at most one row; it has no methods of its own.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/** A discussion; enableNotifyMessage 1 shows its messages, 0 mutes them. */
@uniqueConstraints(columnNames = "DiscussUin")
public class DiscussionInfo extends Entity {
  public String DiscussUin;
  public String OwnerUin;
  public long InfoSeq;
  public long DiscussFlag;
  public String Name;
  public long CreateTime;
  public int MemberNum;
  public int enableNotifyMessage;
}
