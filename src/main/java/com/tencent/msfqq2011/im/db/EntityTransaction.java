/*
 * Wraps SQLiteDatabase's begin, mark-successful and end calls, with a flag so commit and end do
 * nothing unless begin ran since the last end.
 */
package com.tencent.msfqq2011.im.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One transaction on the manager's database: begin, commit when all went well, and end in finally.
 * Ending without commit rolls back; end without begin does nothing.
 */
public class EntityTransaction {
  private final SQLiteDatabase database;
  private boolean active = false;

  EntityTransaction(SQLiteDatabase database) {
    this.database = database;
  }

  public void begin() {
    database.beginTransaction();
    active = true;
  }

  public void commit() {
    // Only marks success; the writes take effect at end.
    if (active) {
      database.setTransactionSuccessful();
    }
  }

  public void end() {
    if (active) {
      active = false;
      database.endTransaction();
    }
  }
}
