/*
 * Persisted row unique by grpID; the member count is kept as a String, and the two long stamps are
 * stored as given.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/** A group of the older group protocol, with its stamps. */
@uniqueConstraints(columnNames = "grpID")
public class GrpInfo extends Entity {
  public String grpID;
  public String grpName;
  public String grpMemberNum;
  public long grpDataStamp;
  public long grpArchStamp;
}
