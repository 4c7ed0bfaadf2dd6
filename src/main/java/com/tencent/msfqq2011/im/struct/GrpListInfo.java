/*
 * Persisted row with no unique constraint, holding three long stamp values.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;

/** The client's stamps of the older group list, one row with id 1. */
public class GrpListInfo extends Entity {
  public long CliGrpListStamp;
  public long CliGrpDataStamp;
  public long CliGrpArchStamp;
}
