/*
 * Persisted row type with the single tbl_name column and no unique constraint.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;

/** A row of sqlite_master, as read by queries over the table names. */
public class Sqlite extends Entity {
  public String tbl_name;
}
