/*
 * Reads and writes one account's SQLite data for friends, groups, troops, discussions, recent
 * conversations and message tables, and hands callers plain cursors, entity lists or row counts.
 * Every data method first checks that the database handle and the inherited entity manager factory
 * are both present and open, so after close, or when the constructor got no factory or uin, each
 * call returns its default of -1, 0 or null without touching storage. Most reads use raw SQL joins
 * or SQLiteDatabase.query, while the factory's EntityManager handles typed queries, persists and
 * the one transactional update. Methods that change rows or tables are synchronized on the
 * instance; reads are not. Returned cursors are open, and the caller must close them.
 */
package com.tencent.msfqq2011.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.msfqq2011.im.bean.RecentListItem;
import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.msfqq2011.im.bean.searchdata.SearchDiscussInfoData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchTroopInfoData;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.FriendMore;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.Groups;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.msfqq2011.im.struct.RecentUser;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;
import com.tencent.msfqq2011.im.struct.VideoAbility;
import com.tencent.padqq.utils.QQLog;

import friendlist.AddGroupResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QQCommonUsedFacade extends StorageObservable
{
  /**
   * Writable handle to the account's database. It stays null when the constructor gets no factory
   * or no uin, and close sets it back to null, which makes every guard fail.
   */
  private SQLiteDatabase database = null;

  /**
   * The handle is opened once here, from the database helper the factory keeps for this uin, and
   * every method reuses it. With a null factory or uin no handle is opened, and all later calls
   * return their defaults.
   */
  public QQCommonUsedFacade(Context appContext, String uin, EntityManagerFactory factory)
  {
    super(appContext, uin, factory);
    if ((factory != null) && (uin != null))
      this.database = this.entityManagerFactory.getDatabaseHelper(uin).getWritableDatabase();
  }

  /**
   * Shared by queryTroopName and getTroopName. It selects only the troopname column of TroopInfo
   * rows whose troopuin equals the argument, sorted by orderBy, and returns null when the guard
   * fails or the query throws.
   */
  private Cursor queryTroopNameCursor(String troopUin, String orderBy)
  {
    Cursor cursor = null;
    // The handle and the factory must both be present and open. The same four-part check opens
    // every data method in this class, and failing it here returns null.
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        cursor = this.database.query(false, new TroopInfo().getTableName(), new String[] { "troopname" }, "troopuin=?", new String[] { troopUin }, null, null, orderBy, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        cursor = null;
      }
    return cursor;
  }

  private Cursor queryWithLimit(String table, String[] columns, String selection, String[] selectionArgs, String orderBy)
  {
    Cursor cursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      // a trailing "@limit n" in the selection is split off and used as the LIMIT clause
      String limit = null;
      if (selection != null)
      {
        boolean hasLimit = selection.contains("@limit");
        limit = null;
        if (hasLimit)
        {
          // Everything before the marker, trimmed, becomes the WHERE text, and everything after it
          // becomes the limit, so the marker has to come last in the selection.
          String bareSelection = selection.substring(0, selection.indexOf("@limit")).trim();
          int markerIndex = selection.indexOf("@limit");
          int markerLength = "@limit".length();
          limit = selection.substring(markerIndex + markerLength);
          selection = bareSelection;
        }
      }
      try
      {
        cursor = this.database.query(false, table, columns, selection, selectionArgs, null, null, orderBy, limit);
        return cursor;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Backs queryFriendsJoined and getFriendListItems. Each Friends row is left-joined to its
   * FriendMore row by uin, and that row to VideoAbility, so friends without those rows still
   * appear with nulls in the joined columns. Failures are printed and give null.
   */
  private Cursor queryFriendJoin(String selection, String[] selectionArgs, String orderBy)
  {
    Cursor cursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        String bareSelection;
        String limitClause;
        // Example: selection "groupid=? @limit 50" gives bareSelection "groupid=?" and limitClause
        // " limit 50". The limit is then appended as raw SQL after the order clause, not passed as
        // a query parameter.
        if ((selection != null) && (selection.contains("@limit")))
        {
          int markerIndex = selection.indexOf("@limit");
          bareSelection = selection.substring(0, markerIndex).trim();
          // keeps "limit n" without the leading '@'
          limitClause = " " + selection.substring(markerIndex + 1);
        }
        else
        {
          limitClause = null;
          bareSelection = selection;
        }
        String whereClause = "";
        String[] whereArgs = null;
        // The where clause is added only when there is selection text and a non-null argument
        // array. A selection passed with null arguments is dropped, and every friend row is
        // returned.
        if ((bareSelection != null) && (bareSelection.length() > 0) && (selectionArgs != null))
        {
          whereArgs = selectionArgs;
          whereClause = " where " + bareSelection;
        }
        // orderBy is concatenated with no check, so callers must pass a valid ordering expression.
        // The extra f.uin column repeats the friend's uin at the end of each row.
        String sql = "select *,f.uin from " + new Friends().getTableName() + " f " + "left join " + new FriendMore().getTableName() + " m " + "on f.uin=m.uin " + "left join " + new VideoAbility().getTableName() + " v " + "on m.uin=v.uin " + whereClause + " order by " + orderBy;
        if (limitClause != null)
          sql = sql + limitClause;
        cursor = this.database.rawQuery(sql, whereArgs);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return cursor;
  }

  /**
   * Updates the recent-list row keyed by uin and type. For example, uin "10001" with type 1 binds
   * ["10001", "1"]. Returns the number of rows changed, or -1 when the guard fails or the update
   * throws.
   */
  public synchronized int updateRecentUser(ContentValues values, String uin, int type)
  {
    int count = -1;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        SQLiteDatabase db = this.database;
        String table = new RecentUser().getTableName();
        String[] whereArgs = new String[2];
        whereArgs[0] = uin;
        whereArgs[1] = String.valueOf(type);
        count = db.update(table, values, "uin=? and type=?", whereArgs);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return count;
  }

  /**
   * Applies the caller's values and where clause to the message table of every recent
   * conversation, one update per RecentUser row. A new entity manager is used for the scan and is
   * closed in finally, even when an update throws partway through the loop.
   */
  public synchronized int updateMessageRecords(ContentValues values, String whereClause, String[] whereArgs)
  {
    int count = -1;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager entityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        Iterator iterator = entityManager.query(RecentUser.class, false, null, null, null, null, null, null).iterator();
        count = -1;
        while (iterator.hasNext())
        {
          RecentUser recentUser = (RecentUser)iterator.next();
          MessageRecord record = new MessageRecord();
          record.frienduin = recentUser.uin;
          // Types 0 and 1001 map to istroop 0, and type 1 maps to istroop 1. For other types
          // istroop is left as the new record has it. The record is only used to pick a table
          // name; it is never stored.
          if ((recentUser.type == 0) || (recentUser.type == 1001))
            record.istroop = 0;
          else if (recentUser.type == 1)
            record.istroop = 1;
          // The update goes to the table getTableName returns for a record carrying this uin and
          // istroop. Each table's changed-row count is added to the running total, which starts at
          // -1. So -1 is also returned when there are no recent users.
          count += this.database.update(record.getTableName(), values, whereClause, whereArgs);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        entityManager.close();
      }
    }
    return count;
  }

  /**
   * Generic update of any table. Returns the changed-row count, or -1 when the guard fails or
   * SQLite throws.
   */
  public synchronized int updateTable(String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    int count = -1;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        count = this.database.update(table, values, whereClause, whereArgs);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return count;
  }

  /**
   * Generic delete. whereArgs bind to the "?" placeholders in whereClause, and a null whereClause
   * deletes every row of the table. Returns the deleted count, or -1 on guard failure or error.
   */
  public synchronized int deleteRows(String table, String whereClause, String[] whereArgs)
  {
    int count = -1;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        count = this.database.delete(table, whereClause, whereArgs);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return count;
  }

  /**
   * Cursor over every row and column of the Friends table, or null. The caller closes it.
   */
  public Cursor queryAllFriends()
  {
    Cursor cursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        cursor = this.database.query(false, new Friends().getTableName(), null, null, null, null, null, null, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        cursor = null;
      }
    return cursor;
  }

  /**
   * Builds the recent-conversation list, newest _id first, one row per RecentUser per match. Each
   * row is left-joined to the friend, troop, discussion, friend-more and troop-member tables on
   * its uin, so it carries whichever of those entities match. extraClause is appended raw after
   * the order clause, for example " limit 10", and it cannot bind arguments.
   */
  public Cursor queryRecentList(String extraClause)
  {
    Cursor cursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      String recentTable = new RecentUser().getTableName();
      String friendsTable = new Friends().getTableName();
      String troopTable = new TroopInfo().getTableName();
      String friendMoreTable = new FriendMore().getTableName();
      String memberTable = new TroopMemberInfo().getTableName();
      // The troop-member join needs two conditions. The member uin must equal r.uin, and the
      // member's troop must be the troopuin of the TroopSelfInfo row whose troopCode equals
      // r.troopuin. Only that one troop's member entry can then match. The ti.faceid column is
      // renamed tifaceid so it stays apart from f.faceid.
      String sql = "select " + "r._id," + "r.uin," + "r.type," + "r.tm," + "r.seq," + "r.troopuin," + "r.troopcode," + "f.name," + "f.faceid," + "f.status," + "f.isMqqOnLine," + "f.detalStatusFlag," + "f.lastfacetime," + "f.dwtimestamp," + "f.sqqOnLineState," + "fm.signature," + "t.troopname," + "t.troopmemo," + "d.Name," + "ti.friendnick," + "ti.troopnick," + "ti.troopremark," + "ti.faceid as tifaceid" + " from " + recentTable + " r " + "left join " + friendsTable + " f " + "on r.uin = f.uin " + "left join " + troopTable + " t " + "on r.uin = t.troopuin " + "left join " + new DiscussionInfo().getTableName() + " d " + "on r.uin= d.DiscussUin " + "left join " + friendMoreTable + " fm " + "on r.uin = fm.uin " + "left join " + memberTable + " ti " + "on (r.uin = ti.memberuin and ti.troopuin = (select troopuin from TroopSelfInfo where troopCode=r.troopuin)) " + "order by r._id desc";
      if (extraClause != null)
        sql = sql + extraClause;
      try
      {
        cursor = this.database.rawQuery(sql, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return cursor;
  }

  /**
   * Delegates to queryTroopNameCursor. The cursor has only the troopname column, and the caller
   * must close it.
   */
  public Cursor queryTroopName(String troopUin, String orderBy)
  {
    return queryTroopNameCursor(troopUin, orderBy);
  }

  /**
   * Reads four columns of the groups table: name, online count, friend count and id. The caller's
   * arguments filter and sort the rows. Null on guard failure or error.
   */
  public Cursor queryGroups(String selection, String[] selectionArgs, String orderBy)
  {
    Cursor cursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        cursor = this.database.query(false, new Groups().getTableName(), new String[] { "group_name", "group_online_friend_count", "group_friend_count", "group_id" }, selection, selectionArgs, null, null, orderBy, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        cursor = null;
      }
    return cursor;
  }

  public Cursor queryTable(String table, String[] columns, String selection, String[] selectionArgs, String orderBy)
  {
    return queryWithLimit(table, columns, selection, selectionArgs, orderBy);
  }

  /**
   * Inserts a new, empty group. The id and sequence come from the server response, the name from
   * the caller, and the time is now; all three friend counters start at zero. Returns the
   * persisted object, or null when resp is null, the guard fails or persist throws. The entity
   * manager is closed in every case.
   */
  public synchronized Groups addGroup(AddGroupResp resp, String groupName)
  {
    Groups added = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()) && (resp != null))
    {
      EntityManager entityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        Groups group = new Groups();
        group.datetime = System.currentTimeMillis();
        group.group_friend_count = 0;
        group.group_id = resp.groupId;
        group.group_name = groupName;
        group.group_online_friend_count = 0;
        group.seqid = resp.seq;
        group.sqqOnLine_count = 0;
        entityManager.persist(group);
        added = group;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        entityManager.close();
      }
    }
    return added;
  }

  /**
   * Deletes many recent-list rows with one statement built from (uin, type) pairs. pair.first is
   * converted with String.valueOf, and pair.second must be an Integer. A null or empty list does
   * nothing.
   */
  public synchronized void deleteRecentList(ArrayList uinTypePairs)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()) && (uinTypePairs != null) && (uinTypePairs.size() > 0))
      try
      {
        String table = new RecentUser().getTableName();
        int size = uinTypePairs.size();
        String whereClause = "";
        // Example: pairs ("111", 0) and ("2'2", 1) give "(uin = '111' and type=0) or (uin = '2''2'
        // and type=1)". Doubling each single quote keeps a quote inside a uin from ending the SQL
        // string literal. The type is an int, so it is inlined without quotes.
        for (int i = 0; i < size; i++)
        {
          Pair pair = (Pair)uinTypePairs.get(i);
          String escapedUin = String.valueOf(pair.first).replace("'", "''");
          int type = ((Integer)pair.second).intValue();
          whereClause = whereClause + "(uin = '" + escapedUin + "' and " + "type" + "=" + type + ")";
          if (i < size - 1)
            whereClause = whereClause + " or ";
        }
        // The finished where clause and the deleted count are both logged. Any exception,
        // including a ClassCastException from a non-Integer type, ends the call quietly with
        // nothing deleted.
        QQLog.i("deleteRecentList", "deleteRecentList sql =" + whereClause);
        int deleted = this.database.delete(table, whereClause, null);
        QQLog.i("deleteRecentList", "deleteRecentList count =" + deleted);
      }
      catch (Exception localException)
      {
      }
  }

  /**
   * Moves friends.get(i) into the group groupIds.get(i) for each index. Both lists must be
   * non-empty and the same length; otherwise nothing happens. Friends that are null, have a
   * negative id or are already in the target group are skipped.
   */
  public synchronized void moveFriendsToGroups(List friends, List groupIds)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()) && (friends != null) && (friends.size() != 0) && (groupIds != null) && (groupIds.size() != 0) && (groupIds.size() == friends.size()))
    {
      EntityManager entityManager = this.entityManagerFactory.createEntityManager();
      EntityTransaction transaction = entityManager.getTransaction();
      try
      {
        // All moves share one transaction. commit is reached only when every iteration finishes,
        // and end runs in finally whether or not commit ran. The entity manager is closed after
        // it.
        transaction.begin();
        for (int i = 0; i < friends.size(); i++)
        {
          Friends friend = (Friends)friends.get(i);
          if ((friend != null) && (friend.getId() >= 0L))
          {
            int groupId = ((Integer)groupIds.get(i)).intValue();
            // Example: moving a friend with status 10 or 11 from group 2 to group 5 raises group
            // 5's friend and online counts by one and lowers group 2's by one. A friend with any
            // other status changes only the two friend counts.
            if (friend.groupid != groupId)
            {
              // Both groups are looked up by their id as a string key before any counter changes.
              Groups newGroup = (Groups)entityManager.find(Groups.class, String.valueOf(groupId));
              Groups oldGroup = (Groups)entityManager.find(Groups.class, String.valueOf(friend.groupid));
              newGroup.group_friend_count = (1 + newGroup.group_friend_count);
              oldGroup.group_friend_count = (-1 + oldGroup.group_friend_count);
              if ((friend.status == 10) || (friend.status == 11))
              {
                newGroup.group_online_friend_count = (1 + newGroup.group_online_friend_count);
                oldGroup.group_online_friend_count = (-1 + oldGroup.group_online_friend_count);
              }
              // groupid is a byte field, so the int id is narrowed; ids from -128 to 127 keep
              // their value. The friend and both groups are then written back through the same
              // entity manager.
              friend.groupid = ((byte)groupId);
              entityManager.update(friend);
              entityManager.update(newGroup);
              entityManager.update(oldGroup);
            }
          }
        }
        transaction.commit();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        transaction.end();
        entityManager.close();
      }
    }
  }

  /**
   * Same behaviour as deleteRows: returns the deleted count, or -1 when the guard fails or the
   * delete throws.
   */
  public synchronized int deleteFromTable(String table, String whereClause, String[] whereArgs)
  {
    int count = -1;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        int deleted = this.database.delete(table, whereClause, whereArgs);
        count = deleted;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return count;
  }

  public Cursor queryMessageRecords(String table, String[] columns, String selection, String[] selectionArgs, String orderBy)
  {
    Cursor cursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        String limit = null;
        if ((selection != null) && (selection.contains("@limit")))
        {
          String bareSelection = selection.substring(0, selection.indexOf("@limit")).trim();
          int markerLength = "@limit".length();
          String limitText = selection.substring(markerLength + selection.indexOf("@limit"));
          selection = bareSelection;
          limit = limitText;
        }
        QQLog.d("query", getClass().getName() + " " + "MATCH_MESSAGE_RECORD");
        if (table.indexOf("mr_troop_") != -1)
        {
          // A non-null column list skips the join, and a plain query of the message table alone
          // runs.
          if (columns != null)
          {
            cursor = this.database.query(false, table, columns, selection, selectionArgs, null, null, orderBy, limit);
          }
          else
          {
            StringBuilder troopSql = new StringBuilder("select * from ");
            troopSql.append(table);
            troopSql.append(" t left join TroopMemberInfo m on t.senderuin=m.memberuin and t.frienduin=m.troopuin");
            if ((selection != null) && (selection.length() > 0))
            {
              troopSql.append(" where ");
              troopSql.append(selection);
            }
            if ((orderBy != null) && (orderBy.length() > 0))
            {
              troopSql.append(" order by ");
              troopSql.append(orderBy);
            }
            // The limit text is appended when the "@limit" split gave one.
            // The selection arguments bind only to the where clause, because the join conditions
            // have no placeholders.
            if (limit != null)
              troopSql.append(" limit ").append(limit);
            // If the joined SQL throws SQLException, a plain query of the message table with all
            // columns and the same where, order and limit runs instead. The caller still gets the
            // messages, only without the sender columns.
            try
            {
              cursor = this.database.rawQuery(troopSql.toString(), selectionArgs);
            }
            catch (SQLException localSQLException2)
            {
              cursor = this.database.query(false, table, columns, selection, selectionArgs, null, null, orderBy, limit);
            }
          }
        }
        else if (table.indexOf("mr_grp_") != -1)
        {
          if (columns != null)
          {
            cursor = this.database.query(false, table, columns, selection, selectionArgs, null, null, orderBy, limit);
          }
          else
          {
            StringBuilder grpSql = new StringBuilder("select * from ");
            grpSql.append(table);
            // The group join chains twice. The message's sender and group match a GrpMemberInfo
            // row by member id and group id, and that member's id then matches a Friends row by
            // uin.
            grpSql.append(" t left join GrpMemberInfo m on t.senderuin=m.mId and t.frienduin=m.grpID left join friends l on m.mId =l.uin ");
            if ((selection != null) && (selection.length() > 0))
            {
              grpSql.append(" where ");
              grpSql.append(selection);
            }
            if ((orderBy != null) && (orderBy.length() > 0))
            {
              grpSql.append(" order by ");
              grpSql.append(orderBy);
            }
            if (limit != null)
              grpSql.append(" limit ").append(limit);
            try
            {
              cursor = this.database.rawQuery(grpSql.toString(), selectionArgs);
            }
            catch (SQLException localSQLException1)
            {
              cursor = this.database.query(false, table, columns, selection, selectionArgs, null, null, orderBy, limit);
            }
            QQLog.v("gene", "cursor: " + cursor);
          }
        }
        else if (columns != null)
        {
          cursor = this.database.query(false, table, columns, selection, selectionArgs, null, null, orderBy, limit);
        }
        else
        {
          // The default join attaches the Friends row whose uin equals the message's senderuin.
          StringBuilder friendSql = new StringBuilder("select * from ");
          friendSql.append(table);
          friendSql.append(" t left join Friends f on t.senderuin=f.uin");
          if ((selection != null) && (selection.length() > 0))
          {
            friendSql.append(" where ");
            friendSql.append(selection);
          }
          if ((orderBy != null) && (orderBy.length() > 0))
          {
            friendSql.append(" order by ");
            friendSql.append(orderBy);
          }
          if (limit != null)
            friendSql.append(" limit ").append(limit);
          try
          {
            cursor = this.database.rawQuery(friendSql.toString(), selectionArgs);
          }
          catch (SQLException localSQLException3)
          {
            cursor = this.database.query(false, table, columns, selection, selectionArgs, null, null, orderBy, limit);
          }
        }
      }
      catch (Exception localException)
      {
        // The outer catch handles failures outside the fallbacks, such as a null table name, a
        // non-SQLException error or a fallback query that itself throws. It prints the error and
        // returns null.
        localException.printStackTrace();
      }
    return cursor;
  }

  /**
   * Returns the troopname of the first matching TroopInfo row; orderBy decides which row is first
   * when several share the troopuin. Returns null when nothing matches or anything fails. The
   * cursor is closed here, not by the caller.
   */
  public String getTroopName(String troopUin, String orderBy)
  {
    String troopName = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        Cursor cursor = queryTroopNameCursor(troopUin, orderBy);
        if (cursor != null)
        {
          if (cursor.moveToNext())
          {
            int nameIndex = cursor.getColumnIndexOrThrow("troopname");
            troopName = cursor.getString(nameIndex);
          }
          cursor.close();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return troopName;
  }

  /**
   * Lists every discussion as a uin and name pair for search. An empty table, a failed guard or an
   * exception all give null, never an empty list.
   */
  public List getDiscussSearchList()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      String sql = "select DiscussUin, Name from " + new DiscussionInfo().getTableName();
      try
      {
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor != null)
        {
          ArrayList items = new ArrayList();
          while (cursor.moveToNext())
          {
            SearchDiscussInfoData item = new SearchDiscussInfoData();
            item.uin = cursor.getString(cursor.getColumnIndexOrThrow("DiscussUin"));
            item.name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
            items.add(item);
          }
          cursor.close();
          if ((items != null) && (items.size() > 0))
            return items;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Turns each queryRecentList row into a RecentListItem with six entity objects filled from the
   * joined columns, so one item serves a friend, troop or discussion conversation alike.
   * extraClause is passed through unchanged. Null comes back for no rows, a null cursor or any
   * exception. For example, getColumnIndexOrThrow on tm, seq, lastfacetime or dwtimestamp turns a
   * missing column into that null result.
   */
  public List getRecentListItems(String extraClause)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        Cursor cursor = queryRecentList(extraClause);
        ArrayList items = new ArrayList();
        if (cursor != null)
        {
          while (cursor.moveToNext())
          {
            RecentListItem item = new RecentListItem();
            RecentUser recentUser = new RecentUser();
            Friends friend = new Friends();
            TroopInfo troopInfo = new TroopInfo();
            FriendMore friendMore = new FriendMore();
            TroopMemberInfo memberInfo = new TroopMemberInfo();
            DiscussionInfo discussionInfo = new DiscussionInfo();
            String uin = cursor.getString(cursor.getColumnIndex("uin"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String troopUin = cursor.getString(cursor.getColumnIndex("troopuin"));
            String troopCode = cursor.getString(cursor.getColumnIndex("troopcode"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            // The query selects f.faceid as faceid and ti.faceid as tifaceid. This read and the
            // TroopMemberInfo read below look up different names.
            short faceId = cursor.getShort(cursor.getColumnIndex("faceid"));
            // Integer flag columns are narrowed to bytes, and isMqqOnLine is true for any non-zero
            // stored value.
            byte status = (byte)cursor.getInt(cursor.getColumnIndex("status"));
            boolean isMqqOnLine = cursor.getInt(cursor.getColumnIndex("isMqqOnLine")) != 0;
            byte detalStatusFlag = (byte)cursor.getInt(cursor.getColumnIndex("detalStatusFlag"));
            byte sqqOnLineState = (byte)cursor.getInt(cursor.getColumnIndex("sqqOnLineState"));
            String signature = cursor.getString(cursor.getColumnIndex("signature"));
            String troopName = cursor.getString(cursor.getColumnIndex("troopname"));
            String troopMemo = cursor.getString(cursor.getColumnIndex("troopmemo"));
            String discussName = cursor.getString(cursor.getColumnIndex("Name"));
            long tm = cursor.getLong(cursor.getColumnIndexOrThrow("tm"));
            int seq = cursor.getInt(cursor.getColumnIndexOrThrow("seq"));
            long lastFaceTime = cursor.getLong(cursor.getColumnIndexOrThrow("lastfacetime"));
            long dwTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("dwtimestamp"));
            String friendNick = cursor.getString(cursor.getColumnIndex("friendnick"));
            String troopNick = cursor.getString(cursor.getColumnIndex("troopnick"));
            String troopRemark = cursor.getString(cursor.getColumnIndex("troopremark"));
            short tiFaceId = cursor.getShort(cursor.getColumnIndex("tifaceid"));
            recentUser.uin = uin;
            recentUser.type = type;
            recentUser.tm = tm;
            recentUser.seq = seq;
            recentUser.troopuin = troopUin;
            recentUser.troopcode = troopCode;
            friend.uin = uin;
            friend.name = name;
            friend.faceid = faceId;
            friend.status = status;
            friend.isMqqOnLine = isMqqOnLine;
            friend.detalStatusFlag = detalStatusFlag;
            friend.sqqOnLineState = sqqOnLineState;
            friend.lastfacetime = lastFaceTime;
            friend.dwtimestamp = dwTimestamp;
            friendMore.uin = uin;
            friendMore.signature = signature;
            // Each entity is keyed by the row's uin. The troop and discussion objects take it as
            // their own uin even on friend rows, where their name columns come back null from the
            // left joins.
            troopInfo.troopuin = uin;
            troopInfo.troopname = troopName;
            troopInfo.troopmemo = troopMemo;
            discussionInfo.DiscussUin = uin;
            discussionInfo.Name = discussName;
            // The member object takes its troop from the RecentUser's troopuin field, the value
            // the query matched against TroopSelfInfo.troopCode.
            memberInfo.troopuin = recentUser.troopuin;
            memberInfo.memberuin = recentUser.uin;
            memberInfo.friendnick = friendNick;
            memberInfo.troopnick = troopNick;
            memberInfo.troopremark = troopRemark;
            memberInfo.faceid = tiFaceId;
            item.mRecentUser = recentUser;
            item.mFriends = friend;
            item.mTroopInfo = troopInfo;
            item.mDiscussionInfo = discussionInfo;
            item.mFriendsMore = friendMore;
            item.mTroopMemberInfo = memberInfo;
            items.add(item);
          }
          cursor.close();
          if ((items != null) && (items.size() > 0))
            return items;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return null;
  }

  /**
   * Returns the Groups entities matching the selection, fetched through the entity manager, or
   * null on guard failure or error. The manager is closed in finally, after the list has been
   * built for the return.
   */
  public List getGroups(String selection, String[] selectionArgs, String orderBy)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager entityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        return entityManager.query(Groups.class, false, selection, selectionArgs, null, null, orderBy, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        entityManager.close();
      }
    }
    return null;
  }

  public Cursor queryFriendsJoined(String selection, String[] selectionArgs, String orderBy)
  {
    return queryFriendJoin(selection, selectionArgs, orderBy);
  }

  /**
   * Lists each troop's code, uin and name from TroopInfo for search, or null when there are none.
   * No try block surrounds this query, so an SQLite error reaches the caller instead of becoming
   * null.
   */
  public List getTroopSearchList()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      String sql = "select troopcode,troopuin,troopname from " + new TroopInfo().getTableName();
      Cursor cursor = this.database.rawQuery(sql, null);
      if (cursor != null)
      {
        ArrayList items = new ArrayList();
        while (cursor.moveToNext())
        {
          String troopUin = cursor.getString(cursor.getColumnIndexOrThrow("troopuin"));
          String troopName = cursor.getString(cursor.getColumnIndexOrThrow("troopname"));
          String troopCode = cursor.getString(cursor.getColumnIndexOrThrow("troopcode"));
          SearchTroopInfoData item = new SearchTroopInfoData();
          item.uin = troopUin;
          item.name = troopName;
          item.troopCode = troopCode;
          items.add(item);
        }
        if (cursor != null)
          cursor.close();
        if ((items != null) && (items.size() > 0))
          return items;
      }
    }
    return null;
  }

  /**
   * Reads every DiscussionInfo row into entity objects column by column. A missing column throws
   * from getColumnIndexOrThrow, and the method then returns null, as it does for an empty table.
   */
  public List getDiscussionInfos()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      String sql = "select * from " + new DiscussionInfo().getTableName();
      try
      {
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor != null)
        {
          ArrayList items = new ArrayList();
          while (cursor.moveToNext())
          {
            DiscussionInfo discussionInfo = new DiscussionInfo();
            discussionInfo.DiscussUin = cursor.getString(cursor.getColumnIndexOrThrow("DiscussUin"));
            discussionInfo.OwnerUin = cursor.getString(cursor.getColumnIndexOrThrow("OwnerUin"));
            discussionInfo.InfoSeq = cursor.getLong(cursor.getColumnIndexOrThrow("InfoSeq"));
            discussionInfo.DiscussFlag = cursor.getLong(cursor.getColumnIndexOrThrow("DiscussFlag"));
            discussionInfo.Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
            discussionInfo.CreateTime = cursor.getLong(cursor.getColumnIndexOrThrow("CreateTime"));
            discussionInfo.MemberNum = cursor.getInt(cursor.getColumnIndexOrThrow("MemberNum"));
            discussionInfo.enableNotifyMessage = cursor.getInt(cursor.getColumnIndexOrThrow("enableNotifyMessage"));
            items.add(discussionInfo);
          }
          cursor.close();
          if ((items != null) && (items.size() > 0))
            return items;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Converts queryFriendJoin rows into FriendListItem objects, each holding the friend, its
   * FriendMore signature and its VideoAbility flag. Every column except nick is found with
   * getColumnIndexOrThrow. A thrown error, like an empty result, makes the whole call return null.
   */
  public List getFriendListItems(String selection, String[] selectionArgs, String orderBy)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        Cursor cursor = queryFriendJoin(selection, selectionArgs, orderBy);
        if (cursor != null)
        {
          ArrayList items = new ArrayList();
          while (cursor.moveToNext())
          {
            FriendListItem item = new FriendListItem();
            Friends friend = new Friends();
            FriendMore friendMore = new FriendMore();
            VideoAbility videoAbility = new VideoAbility();
            String uin = cursor.getString(cursor.getColumnIndexOrThrow("uin"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String nick = cursor.getString(cursor.getColumnIndex("nick"));
            short faceId = cursor.getShort(cursor.getColumnIndexOrThrow("faceid"));
            byte status = (byte)cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            byte sqqType = (byte)cursor.getInt(cursor.getColumnIndexOrThrow("sqqtype"));
            byte groupId = (byte)cursor.getInt(cursor.getColumnIndexOrThrow("groupid"));
            byte memberLevel = (byte)cursor.getInt(cursor.getColumnIndexOrThrow("memberLevel"));
            boolean isMqqOnLine = cursor.getInt(cursor.getColumnIndexOrThrow("isMqqOnLine")) != 0;
            byte sqqOnLineState = (byte)cursor.getInt(cursor.getColumnIndexOrThrow("sqqOnLineState"));
            byte detalStatusFlag = (byte)cursor.getInt(cursor.getColumnIndexOrThrow("detalStatusFlag"));
            long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow("datetime"));
            String signature = cursor.getString(cursor.getColumnIndexOrThrow("signature"));
            // isSupportVideo comes from the VideoAbility side of the join; any non-zero value
            // means true.
            boolean isSupportVideo = cursor.getInt(cursor.getColumnIndexOrThrow("isSupportVideo")) != 0;
            long lastFaceTime = cursor.getLong(cursor.getColumnIndexOrThrow("lastfacetime"));
            long dwTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("dwtimestamp"));
            friend.uin = uin;
            friend.name = name;
            friend.faceid = faceId;
            friend.status = status;
            friend.sqqtype = sqqType;
            friend.groupid = groupId;
            friend.memberLevel = memberLevel;
            friend.isMqqOnLine = isMqqOnLine;
            friend.sqqOnLineState = sqqOnLineState;
            friend.detalStatusFlag = detalStatusFlag;
            friend.datetime = dateTime;
            friend.lastfacetime = lastFaceTime;
            friend.dwtimestamp = dwTimestamp;
            friend.nick = nick;
            friendMore.uin = uin;
            friendMore.signature = signature;
            videoAbility.isSupportVideo = isSupportVideo;
            item.mFriends = friend;
            item.mFriendMore = friendMore;
            item.mVideoAbility = videoAbility;
            items.add(item);
          }
          cursor.close();
          if ((items != null) && (items.size() > 0))
            return items;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return null;
  }

  /**
   * Cursor over all TroopSelfInfo columns, filtered and sorted by the caller's arguments, or null
   * on guard failure or error.
   */
  public Cursor queryTroopSelfInfo(String selection, String[] selectionArgs, String orderBy)
  {
    Cursor cursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        cursor = this.database.query(false, new TroopSelfInfo().getTableName(), null, selection, selectionArgs, null, null, orderBy, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        cursor = null;
      }
    return cursor;
  }

  /**
   * Collects every discussion uin as a string. Null when there are none or on failure.
   */
  public ArrayList getDiscussUins()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      String sql = "select DiscussUin from " + new DiscussionInfo().getTableName();
      try
      {
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor != null)
        {
          ArrayList uins = new ArrayList();
          while (cursor.moveToNext())
          {
            int uinIndex = cursor.getColumnIndexOrThrow("DiscussUin");
            uins.add(cursor.getString(uinIndex));
          }
          cursor.close();
          if ((uins != null) && (uins.size() > 0))
            return uins;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Joins each TroopSelfInfo row to its TroopInfo row by troopuin, orders by troopmask, and builds
   * a TroopListItem for each row. The self-info table's troopuin and troopCode are read as longs.
   * The TroopInfo copies are read as strings, so the item holds both forms of the same ids.
   */
  public List getTroopListItems()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      // The aliases troopuinstr and troopcodestr keep the TroopInfo columns apart from the
      // TroopSelfInfo columns of the same name, so each can be looked up without ambiguity.
      String sql = "select s.troopuin,s.troopCode,s.timeSec,i.troopuin as troopuinstr,i.troopcode as troopcodestr,i.troopowneruin,i.troopname,i.troopface,i.troopmemo,i.fingertroopmemo,i.troopmask, i.troopnotify from " + new TroopSelfInfo().getTableName() + " s left join " + new TroopInfo().getTableName() + " i " + "on s.troopuin = i.troopuin " + "order by i.troopmask";
      try
      {
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor != null)
        {
          ArrayList items = new ArrayList();
          while (cursor.moveToNext())
          {
            TroopSelfInfo selfInfo = new TroopSelfInfo();
            TroopInfo troopInfo = new TroopInfo();
            long troopUin = cursor.getLong(cursor.getColumnIndexOrThrow("troopuin"));
            long troopCode = cursor.getLong(cursor.getColumnIndexOrThrow("troopCode"));
            long timeSec = cursor.getLong(cursor.getColumnIndexOrThrow("timeSec"));
            String troopUinStr = cursor.getString(cursor.getColumnIndexOrThrow("troopuinstr"));
            String troopCodeStr = cursor.getString(cursor.getColumnIndexOrThrow("troopcodestr"));
            String troopOwnerUin = cursor.getString(cursor.getColumnIndexOrThrow("troopowneruin"));
            String troopName = cursor.getString(cursor.getColumnIndexOrThrow("troopname"));
            short troopFace = cursor.getShort(cursor.getColumnIndexOrThrow("troopface"));
            String troopMemo = cursor.getString(cursor.getColumnIndexOrThrow("troopmemo"));
            String fingerTroopMemo = cursor.getString(cursor.getColumnIndexOrThrow("fingertroopmemo"));
            int troopMask = cursor.getInt(cursor.getColumnIndexOrThrow("troopmask"));
            int troopNotify = cursor.getInt(cursor.getColumnIndexOrThrow("troopnotify"));
            selfInfo.troopCode = troopCode;
            selfInfo.troopuin = troopUin;
            selfInfo.timeSec = timeSec;
            troopInfo.fingertroopmemo = fingerTroopMemo;
            troopInfo.troopcode = troopCodeStr;
            troopInfo.troopface = troopFace;
            troopInfo.troopmask = troopMask;
            troopInfo.troopmemo = troopMemo;
            troopInfo.troopname = troopName;
            troopInfo.troopowneruin = troopOwnerUin;
            troopInfo.troopuin = troopUinStr;
            troopInfo.troopnotify = troopNotify;
            TroopListItem item = new TroopListItem();
            item.mTroopSelfInfo = selfInfo;
            item.troopInfo = troopInfo;
            items.add(item);
          }
          cursor.close();
          if ((items != null) && (items.size() > 0))
            return items;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return null;
  }

  /**
   * TroopSelfInfo entities fetched through the entity manager, which is closed in finally. Null on
   * guard failure or error.
   */
  public List getTroopSelfInfos(String selection, String[] selectionArgs, String orderBy)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager entityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        return entityManager.query(TroopSelfInfo.class, false, selection, selectionArgs, null, null, orderBy, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        entityManager.close();
      }
    }
    return null;
  }

  /**
   * Counts the rows of the full recent-list join. If a joined table matches more than once, one
   * recent user gives several rows. Returns 0 when the guard fails or the query throws.
   */
  public int getRecentCount()
  {
    int count = 0;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        Cursor cursor = queryRecentList(null);
        if (cursor != null)
        {
          int rowCount = cursor.getCount();
          cursor.close();
          count = rowCount;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return count;
  }

  /**
   * Cursor over all TroopInfo columns, filtered and sorted by the caller's arguments, or null on
   * guard failure or error.
   */
  public Cursor queryTroopInfo(String selection, String[] selectionArgs, String orderBy)
  {
    Cursor cursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        cursor = this.database.query(false, new TroopInfo().getTableName(), null, selection, selectionArgs, null, null, orderBy, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        cursor = null;
      }
    return cursor;
  }

  /**
   * Loads every RecentUser through findAll. Null on guard failure or error.
   */
  public List getRecentUsers()
  {
    List recentUsers = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager entityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        recentUsers = entityManager.findAll(RecentUser.class);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        if (entityManager != null)
          entityManager.close();
      }
    }
    return recentUsers;
  }

  /**
   * TroopInfo entities fetched through the entity manager, which is closed in finally. Null on
   * guard failure or error.
   */
  public List getTroopInfos(String selection, String[] selectionArgs, String orderBy)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager entityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        return entityManager.query(TroopInfo.class, false, selection, selectionArgs, null, null, orderBy, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        entityManager.close();
      }
    }
    return null;
  }

  /**
   * Counts the Friends rows by running a full select and reading getCount. Returns 0 when the
   * guard fails or anything throws.
   */
  public int getFriendCount()
  {
    int count = 0;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        String sql = "select * from " + new Friends().getTableName();
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor != null)
        {
          count = cursor.getCount();
          cursor.close();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return count;
  }

  /**
   * Removes all message storage. Each table in sqlite_master whose name matches the LIKE pattern
   * "mr_%" is dropped with the statement TableBuilder builds. An exception stops the work where it
   * is and is printed.
   */
  public synchronized void dropMessageTables()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        Cursor cursor = this.database.rawQuery("select name from sqlite_master where type=\"table\" and name like \"mr_%\"", null);
        if (cursor != null)
        {
          while (cursor.moveToNext())
          {
            String tableName = cursor.getString(0);
            this.database.execSQL(TableBuilder.dropSQLStatement(tableName));
          }
          cursor.close();
        }
        // Every RecentUser row is then deleted, so the recent list no longer points at dropped
        // tables. The table itself is kept, empty.
        this.database.delete(new RecentUser().getTableName(), null, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
  }

  /**
   * Clears the handle and the inherited factory reference. Every later data call then fails its
   * guard and returns -1, 0 or null.
   */
  @Override
  public void close()
  {
    if (this.database != null)
      this.database = null;
    this.entityManagerFactory = null;
  }
}
