/*
 * Persisted membership row whose grpID and mId together must be unique, so a member appears once
 * per group.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/** A member of an older-protocol group; nature 1 marks the owner. */
@uniqueConstraints(columnNames = "grpID,mId")
public class GrpMemberInfo extends Entity {
  public String grpID;
  public String mId;
  public byte nature;
  public String name;
}
