/*
 * Owns the SQLiteOpenHelper of one account and hands out EntityManagers over its writable
 * database. When the file does not exist yet, onCreate builds one table per class in TABLES. The
 * open flag is what facades check before each call; close clears it and closes the helper.
 */
package com.tencent.msfqq2011.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.DiscussionMemberInfo;
import com.tencent.msfqq2011.im.struct.FriendInfo;
import com.tencent.msfqq2011.im.struct.FriendMore;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.Groups;
import com.tencent.msfqq2011.im.struct.GrpInfo;
import com.tencent.msfqq2011.im.struct.GrpListInfo;
import com.tencent.msfqq2011.im.struct.GrpMemberInfo;
import com.tencent.msfqq2011.im.struct.RecentUser;
import com.tencent.msfqq2011.im.struct.Stranger;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;
import com.tencent.msfqq2011.im.struct.UnreadMsgFriendInfo;
import com.tencent.msfqq2011.im.struct.VideoAbility;

/**
 * One account's database file ("<uin>.db"). Every fixed table is created with the database, so
 * the joins of the facades always find their tables; message tables come with their first row.
 */
public class EntityManagerFactory {
  /**
   * Adding a class here creates its table only in new files: onCreate runs once per file and
   * onUpgrade does nothing at version 1.
   */
  static final Class<?>[] TABLES = { Friends.class, Groups.class, RecentUser.class, DiscussionInfo.class,
    DiscussionMemberInfo.class, FriendInfo.class, FriendMore.class, GrpInfo.class, GrpListInfo.class,
    GrpMemberInfo.class, TroopInfo.class, TroopSelfInfo.class, TroopMemberInfo.class, Stranger.class,
    Card.class, VideoAbility.class, UnreadMsgFriendInfo.class };

  private final SQLiteOpenHelper helper;
  private boolean open = true;

  public EntityManagerFactory(Context context, String uin) {
    this.helper = new SQLiteOpenHelper(context, uin + ".db", null, 1) {
      public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : TABLES) {
          // Tables here are named by the simple class name, matching the default of
          // Entity.getTableName.
          db.execSQL(TableBuilder.createSQLStatement(table, table.getSimpleName()));
        }
      }

      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      }
    };
  }

  /** The open helper of this factory's account; uin names the same account. */
  public SQLiteOpenHelper getDatabaseHelper(String uin) {
    return helper;
  }

  public SQLiteOpenHelper build(String uin) {
    return getDatabaseHelper(uin);
  }

  public EntityManager createEntityManager() {
    // A new manager per call; the helper hands back its cached database, so all managers share one
    // connection, and the first call may run onCreate.
    return new EntityManager(helper.getWritableDatabase());
  }

  public boolean isOpen() {
    return open;
  }

  public void close() {
    open = false;
    helper.close();
  }
}
