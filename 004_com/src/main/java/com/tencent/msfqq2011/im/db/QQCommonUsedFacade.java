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

/**
 * Every method first checks that both the database and the factory are open. When they are not, a
 * method returns its empty value: -1 for writes, 0 for counts, null for cursors and lists.
 * Exceptions are printed and turned into the same empty values. getTroopSearchList is the one
 * method that does not catch them.
 */
public class QQCommonUsedFacade extends StorageObservable
{
  private SQLiteDatabase database = null;

  /**
   * The writable database is opened only when both the factory and the name are given. Otherwise
   * the field stays null and every guard below fails.
   */
  public QQCommonUsedFacade(Context paramContext, String paramString, EntityManagerFactory paramEntityManagerFactory)
  {
    super(paramContext, paramString, paramEntityManagerFactory);
    if ((paramEntityManagerFactory != null) && (paramString != null))
      this.database = this.entityManagerFactory.getDatabaseHelper(paramString).getWritableDatabase();
  }

  /**
   * Selects only troopname for one troopuin. The second argument is the order-by clause. Returns
   * null on failure.
   */
  private Cursor queryTroopNameCursor(String paramString1, String paramString2)
  {
    Cursor localCursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        localCursor = this.database.query(false, new TroopInfo().getTableName(), new String[] { "troopname" }, "troopuin=?", new String[] { paramString1 }, null, null, paramString2, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localCursor = null;
      }
    return localCursor;
  }

  /**
   * Returns null when the database or factory is closed, or when the query throws.
   */
  private Cursor queryWithLimit(String paramString1, String[] paramArrayOfString, String paramString2, String[] paramArrayOfString1, String paramString3)
  {
    Cursor localCursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      // a trailing "@limit n" in the selection is split off and used as the LIMIT clause
      String str1 = null;
      if (paramString2 != null)
      {
        boolean bool = paramString2.contains("@limit");
        str1 = null;
        if (bool)
        {
          String str2 = paramString2.substring(0, paramString2.indexOf("@limit")).trim();
          int i = paramString2.indexOf("@limit");
          int j = "@limit".length();
          // The limit text keeps everything after "@limit", including the leading space. For
          // example, "type=? @limit 20" gives the selection "type=?" and the limit " 20".
          str1 = paramString2.substring(i + j);
          paramString2 = str2;
        }
      }
      try
      {
        localCursor = this.database.query(false, paramString1, paramArrayOfString, paramString2, paramArrayOfString1, null, null, paramString3, str1);
        return localCursor;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Left-joins friends to FriendMore and VideoAbility on uin. The order-by text is always appended
   * after " order by ", so it must be given.
   */
  private Cursor queryFriendJoin(String paramString1, String[] paramArrayOfString, String paramString2)
  {
    Cursor localCursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        String str1;
        String str2;
        if ((paramString1 != null) && (paramString1.contains("@limit")))
        {
          int i = paramString1.indexOf("@limit");
          str1 = paramString1.substring(0, i).trim();
          // keeps "limit n" without the leading '@'
          str2 = " " + paramString1.substring(i + 1);
        }
        else
        {
          str2 = null;
          str1 = paramString1;
        }
        String str3 = "";
        String[] arrayOfString = null;
        // The where clause is used only when the selection is non-empty and arguments are
        // non-null. A selection passed with null arguments is dropped, and all friends are
        // returned.
        if ((str1 != null) && (str1.length() > 0) && (paramArrayOfString != null))
        {
          arrayOfString = paramArrayOfString;
          str3 = " where " + str1;
        }
        // The extra f.uin column repeats the friend's uin after the joined tables' own uin
        // columns, which are null when the left join finds no row.
        String str4 = "select *,f.uin from " + new Friends().getTableName() + " f " + "left join " + new FriendMore().getTableName() + " m " + "on f.uin=m.uin " + "left join " + new VideoAbility().getTableName() + " v " + "on m.uin=v.uin " + str3 + " order by " + paramString2;
        if (str2 != null)
          str4 = str4 + str2;
        localCursor = this.database.rawQuery(str4, arrayOfString);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return localCursor;
  }

  /**
   * A row must match both uin and type. Returns the number of rows updated, or -1 when closed or
   * on failure.
   */
  public synchronized int updateRecentUser(ContentValues paramContentValues, String paramString, int paramInt)
  {
    int i = -1;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        SQLiteDatabase localSQLiteDatabase = this.database;
        String str = new RecentUser().getTableName();
        String[] arrayOfString = new String[2];
        arrayOfString[0] = paramString;
        arrayOfString[1] = String.valueOf(paramInt);
        i = localSQLiteDatabase.update(str, paramContentValues, "uin=? and type=?", arrayOfString);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return i;
  }

  /**
   * Runs the same update once for every recent user. The where clause and arguments are the same
   * for every pass. The MessageRecord built for each user only supplies the table name. The count
   * starts at -1 and each pass adds to it. For example, three users whose updates touch 2 rows
   * each give -1 + 6 = 5. With no recent users, or if any pass throws, the result is -1 plus
   * whatever was counted before the throw.
   */
  public synchronized int updateMessageRecords(ContentValues paramContentValues, String paramString, String[] paramArrayOfString)
  {
    int i = -1;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        Iterator localIterator = localEntityManager.query(RecentUser.class, false, null, null, null, null, null, null).iterator();
        i = -1;
        while (localIterator.hasNext())
        {
          RecentUser localRecentUser = (RecentUser)localIterator.next();
          MessageRecord localMessageRecord = new MessageRecord();
          localMessageRecord.frienduin = localRecentUser.uin;
          // Types 0 and 1001 map to istroop 0 and type 1 maps to istroop 1. Any other type leaves
          // istroop as the new MessageRecord has it.
          if ((localRecentUser.type == 0) || (localRecentUser.type == 1001))
            localMessageRecord.istroop = 0;
          else if (localRecentUser.type == 1)
            localMessageRecord.istroop = 1;
          i += this.database.update(localMessageRecord.getTableName(), paramContentValues, paramString, paramArrayOfString);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        localEntityManager.close();
      }
    }
    return i;
  }

  /**
   * Returns the row count from SQLiteDatabase.update, or -1 when closed or on failure. A count of
   * 0 means no row matched.
   */
  public synchronized int updateTable(String paramString1, ContentValues paramContentValues, String paramString2, String[] paramArrayOfString)
  {
    int i = -1;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        i = this.database.update(paramString1, paramContentValues, paramString2, paramArrayOfString);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return i;
  }

  /**
   * Returns the number of rows deleted, or -1 when closed or on failure.
   */
  public synchronized int deleteRows(String paramString1, String paramString2, String[] paramArrayOfString)
  {
    int i = -1;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        i = this.database.delete(paramString1, paramString2, paramArrayOfString);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return i;
  }

  public Cursor queryAllFriends()
  {
    Cursor localCursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        localCursor = this.database.query(false, new Friends().getTableName(), null, null, null, null, null, null, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localCursor = null;
      }
    return localCursor;
  }

  /**
   * Left joins keep every recent row even when it has no friend, troop, discussion or member
   * match. Unmatched columns come back as null.
   */
  public Cursor queryRecentList(String paramString)
  {
    Cursor localCursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      String str1 = new RecentUser().getTableName();
      String str2 = new Friends().getTableName();
      String str3 = new TroopInfo().getTableName();
      String str4 = new FriendMore().getTableName();
      String str5 = new TroopMemberInfo().getTableName();
      // Rows come newest first by _id. The subquery maps the troop code held in r.troopuin to the
      // troop uin that TroopMemberInfo is keyed by.
      String str6 = "select " + "r._id," + "r.uin," + "r.type," + "r.tm," + "r.seq," + "r.troopuin," + "r.troopcode," + "f.name," + "f.faceid," + "f.status," + "f.isMqqOnLine," + "f.detalStatusFlag," + "f.lastfacetime," + "f.dwtimestamp," + "f.sqqOnLineState," + "fm.signature," + "t.troopname," + "t.troopmemo," + "d.Name," + "ti.friendnick," + "ti.troopnick," + "ti.troopremark," + "ti.faceid as tifaceid" + " from " + str1 + " r " + "left join " + str2 + " f " + "on r.uin = f.uin " + "left join " + str3 + " t " + "on r.uin = t.troopuin " + "left join " + new DiscussionInfo().getTableName() + " d " + "on r.uin= d.DiscussUin " + "left join " + str4 + " fm " + "on r.uin = fm.uin " + "left join " + str5 + " ti " + "on (r.uin = ti.memberuin and ti.troopuin = (select troopuin from TroopSelfInfo where troopCode=r.troopuin)) " + "order by r._id desc";
      // Extra text is appended after "order by r._id desc" with no separator. It must therefore
      // start with a space, as in " limit 20".
      if (paramString != null)
        str6 = str6 + paramString;
      try
      {
        localCursor = this.database.rawQuery(str6, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return localCursor;
  }

  public Cursor queryTroopName(String paramString1, String paramString2)
  {
    return queryTroopNameCursor(paramString1, paramString2);
  }

  /**
   * Always returns the same four group columns, whatever the selection.
   */
  public Cursor queryGroups(String paramString1, String[] paramArrayOfString, String paramString2)
  {
    Cursor localCursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        localCursor = this.database.query(false, new Groups().getTableName(), new String[] { "group_name", "group_online_friend_count", "group_friend_count", "group_id" }, paramString1, paramArrayOfString, null, null, paramString2, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localCursor = null;
      }
    return localCursor;
  }

  public Cursor queryTable(String paramString1, String[] paramArrayOfString, String paramString2, String[] paramArrayOfString1, String paramString3)
  {
    return queryWithLimit(paramString1, paramArrayOfString, paramString2, paramArrayOfString1, paramString3);
  }

  /**
   * The new group starts with zero friends, zero online and zero sqq online, and is stamped with
   * the current time. Returns null if the response is null or persist throws.
   */
  public synchronized Groups addGroup(AddGroupResp paramAddGroupResp, String paramString)
  {
    Groups localGroups = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()) && (paramAddGroupResp != null))
    {
      EntityManager localEntityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        Groups localGroups1 = new Groups();
        localGroups1.datetime = System.currentTimeMillis();
        localGroups1.group_friend_count = 0;
        localGroups1.group_id = paramAddGroupResp.groupId;
        localGroups1.group_name = paramString;
        localGroups1.group_online_friend_count = 0;
        localGroups1.seqid = paramAddGroupResp.seq;
        localGroups1.sqqOnLine_count = 0;
        localEntityManager.persist(localGroups1);
        localGroups = localGroups1;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        localEntityManager.close();
      }
    }
    return localGroups;
  }

  /**
   * Each element must be a Pair of (uin, Integer type). A type that is not an Integer throws
   * ClassCastException, which the empty catch swallows, and nothing is deleted. A null or empty
   * list does nothing.
   */
  public synchronized void deleteRecentList(ArrayList paramArrayList)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()) && (paramArrayList != null) && (paramArrayList.size() > 0))
      try
      {
        String str1 = new RecentUser().getTableName();
        int j = paramArrayList.size();
        String str3 = "";
        for (int i = 0; i < j; i++)
        {
          Pair localPair = (Pair)paramArrayList.get(i);
          // Single quotes are doubled because the uin is inlined in a quoted SQL literal. A null
          // uin becomes the text 'null'.
          String str2 = String.valueOf(localPair.first).replace("'", "''");
          int k = ((Integer)localPair.second).intValue();
          // Terms are joined with " or ". For example, [("123",0),("456",1)] gives "(uin = '123'
          // and type=0) or (uin = '456' and type=1)".
          str3 = str3 + "(uin = '" + str2 + "' and " + "type" + "=" + k + ")";
          if (i < j - 1)
            str3 = str3 + " or ";
        }
        QQLog.i("deleteRecentList", "deleteRecentList sql =" + str3);
        int m = this.database.delete(str1, str3, null);
        QQLog.i("deleteRecentList", "deleteRecentList count =" + m);
      }
      catch (Exception localException)
      {
      }
  }

  /**
   * The two lists are parallel. Entry i of the second list is the target group id for friend i, so
   * both lists must be non-empty and of equal size, or nothing happens. All moves run inside one
   * transaction, and commit is reached only if no entry throws.
   */
  public synchronized void moveFriendsToGroups(List paramList1, List paramList2)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()) && (paramList1 != null) && (paramList1.size() != 0) && (paramList2 != null) && (paramList2.size() != 0) && (paramList2.size() == paramList1.size()))
    {
      EntityManager localEntityManager = this.entityManagerFactory.createEntityManager();
      EntityTransaction localEntityTransaction = localEntityManager.getTransaction();
      try
      {
        localEntityTransaction.begin();
        for (int i = 0; i < paramList1.size(); i++)
        {
          Friends localFriends = (Friends)paramList1.get(i);
          // Skips null entries and friends whose id is negative. A friend already in the target
          // group is skipped too, so no counts change for it.
          if ((localFriends != null) && (localFriends.getId() >= 0L))
          {
            int j = ((Integer)paramList2.get(i)).intValue();
            if (localFriends.groupid != j)
            {
              // Groups are looked up by the group id as a string. If either group is missing, the
              // next line throws, the loop stops, and commit is never reached.
              Groups localGroups1 = (Groups)localEntityManager.find(Groups.class, String.valueOf(j));
              Groups localGroups2 = (Groups)localEntityManager.find(Groups.class, String.valueOf(localFriends.groupid));
              localGroups1.group_friend_count = (1 + localGroups1.group_friend_count);
              localGroups2.group_friend_count = (-1 + localGroups2.group_friend_count);
              // Status 10 or 11 counts as online here, so the online counts move along with the
              // friend only in those two states.
              if ((localFriends.status == 10) || (localFriends.status == 11))
              {
                localGroups1.group_online_friend_count = (1 + localGroups1.group_online_friend_count);
                localGroups2.group_online_friend_count = (-1 + localGroups2.group_online_friend_count);
              }
              // The group id is narrowed to a byte. Ids above 127 wrap, so 200 is stored as -56.
              localFriends.groupid = ((byte)j);
              localEntityManager.update(localFriends);
              localEntityManager.update(localGroups1);
              localEntityManager.update(localGroups2);
            }
          }
        }
        localEntityTransaction.commit();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        localEntityTransaction.end();
        localEntityManager.close();
      }
    }
  }

  /**
   * Same contract as deleteRows: deleted row count, or -1.
   */
  public synchronized int deleteFromTable(String paramString1, String paramString2, String[] paramArrayOfString)
  {
    int i = -1;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        int j = this.database.delete(paramString1, paramString2, paramArrayOfString);
        i = j;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return i;
  }

  /**
   * Picks the join from the table name. Names containing "mr_troop_" join TroopMemberInfo on
   * sender and troop. Names containing "mr_grp_" join GrpMemberInfo and then friends. Any other
   * name joins Friends on the sender. An explicit projection skips the join and runs a plain
   * single-table query. A null table name throws inside the try and yields null.
   */
  public Cursor queryMessageRecords(String paramString1, String[] paramArrayOfString, String paramString2, String[] paramArrayOfString1, String paramString3)
  {
    Cursor localCursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        String str1 = null;
        // Same "@limit" split as queryWithLimit. For example, "frienduin=? @limit 30" gives the
        // selection "frienduin=?" and the limit " 30".
        if ((paramString2 != null) && (paramString2.contains("@limit")))
        {
          String str2 = paramString2.substring(0, paramString2.indexOf("@limit")).trim();
          int m = "@limit".length();
          String str3 = paramString2.substring(m + paramString2.indexOf("@limit"));
          paramString2 = str2;
          str1 = str3;
        }
        QQLog.d("query", getClass().getName() + " " + "MATCH_MESSAGE_RECORD");
        if (paramString1.indexOf("mr_troop_") != -1)
        {
          if (paramArrayOfString != null)
          {
            localCursor = this.database.query(false, paramString1, paramArrayOfString, paramString2, paramArrayOfString1, null, null, paramString3, str1);
          }
          else
          {
            StringBuilder localStringBuilder3 = new StringBuilder("select * from ");
            localStringBuilder3.append(paramString1);
            localStringBuilder3.append(" t left join TroopMemberInfo m on t.senderuin=m.memberuin and t.frienduin=m.troopuin");
            if ((paramString2 != null) && (paramString2.length() > 0))
            {
              localStringBuilder3.append(" where ");
              localStringBuilder3.append(paramString2);
            }
            if ((paramString3 != null) && (paramString3.length() > 0))
            {
              localStringBuilder3.append(" order by ");
              localStringBuilder3.append(paramString3);
            }
            // The limit text is appended when the "@limit" split gave one.
            // The selection arguments bind only to the where clause, because the join conditions
            // have no placeholders.
            if (str1 != null)
              localStringBuilder3.append(" limit ").append(str1);
            try
            {
              localCursor = this.database.rawQuery(localStringBuilder3.toString(), paramArrayOfString1);
            }
            catch (SQLException localSQLException2)
            {
              localCursor = this.database.query(false, paramString1, paramArrayOfString, paramString2, paramArrayOfString1, null, null, paramString3, str1);
            }
          }
        }
        else if (paramString1.indexOf("mr_grp_") != -1)
        {
          if (paramArrayOfString != null)
          {
            localCursor = this.database.query(false, paramString1, paramArrayOfString, paramString2, paramArrayOfString1, null, null, paramString3, str1);
          }
          else
          {
            StringBuilder localStringBuilder2 = new StringBuilder("select * from ");
            localStringBuilder2.append(paramString1);
            localStringBuilder2.append(" t left join GrpMemberInfo m on t.senderuin=m.mId and t.frienduin=m.grpID left join friends l on m.mId =l.uin ");
            if ((paramString2 != null) && (paramString2.length() > 0))
            {
              localStringBuilder2.append(" where ");
              localStringBuilder2.append(paramString2);
            }
            if ((paramString3 != null) && (paramString3.length() > 0))
            {
              localStringBuilder2.append(" order by ");
              localStringBuilder2.append(paramString3);
            }
            if (str1 != null)
              localStringBuilder2.append(" limit ").append(str1);
            try
            {
              localCursor = this.database.rawQuery(localStringBuilder2.toString(), paramArrayOfString1);
            }
            catch (SQLException localSQLException1)
            {
              localCursor = this.database.query(false, paramString1, paramArrayOfString, paramString2, paramArrayOfString1, null, null, paramString3, str1);
            }
            QQLog.v("gene", "cursor: " + localCursor);
          }
        }
        else if (paramArrayOfString != null)
        {
          localCursor = this.database.query(false, paramString1, paramArrayOfString, paramString2, paramArrayOfString1, null, null, paramString3, str1);
        }
        else
        {
          StringBuilder localStringBuilder1 = new StringBuilder("select * from ");
          localStringBuilder1.append(paramString1);
          localStringBuilder1.append(" t left join Friends f on t.senderuin=f.uin");
          if ((paramString2 != null) && (paramString2.length() > 0))
          {
            localStringBuilder1.append(" where ");
            localStringBuilder1.append(paramString2);
          }
          if ((paramString3 != null) && (paramString3.length() > 0))
          {
            localStringBuilder1.append(" order by ");
            localStringBuilder1.append(paramString3);
          }
          if (str1 != null)
            localStringBuilder1.append(" limit ").append(str1);
          try
          {
            localCursor = this.database.rawQuery(localStringBuilder1.toString(), paramArrayOfString1);
          }
          catch (SQLException localSQLException3)
          {
            localCursor = this.database.query(false, paramString1, paramArrayOfString, paramString2, paramArrayOfString1, null, null, paramString3, str1);
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return localCursor;
  }

  /**
   * Returns the troopname of the first matching row, or null. The second argument is the order-by,
   * which decides which row comes first when several match.
   */
  public String getTroopName(String paramString1, String paramString2)
  {
    String str = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        Cursor localCursor = queryTroopNameCursor(paramString1, paramString2);
        if (localCursor != null)
        {
          if (localCursor.moveToNext())
          {
            int i = localCursor.getColumnIndexOrThrow("troopname");
            str = localCursor.getString(i);
          }
          localCursor.close();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return str;
  }

  /**
   * Returns null rather than an empty list when no discussions exist, the same as on failure.
   */
  public List getDiscussSearchList()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      String str = "select DiscussUin, Name from " + new DiscussionInfo().getTableName();
      try
      {
        Cursor localCursor = this.database.rawQuery(str, null);
        if (localCursor != null)
        {
          ArrayList localArrayList = new ArrayList();
          while (localCursor.moveToNext())
          {
            SearchDiscussInfoData localSearchDiscussInfoData = new SearchDiscussInfoData();
            localSearchDiscussInfoData.uin = localCursor.getString(localCursor.getColumnIndexOrThrow("DiscussUin"));
            localSearchDiscussInfoData.name = localCursor.getString(localCursor.getColumnIndexOrThrow("Name"));
            localArrayList.add(localSearchDiscussInfoData);
          }
          localCursor.close();
          if ((localArrayList != null) && (localArrayList.size() > 0))
            return localArrayList;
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
   * Each row yields six entities, all keyed by the recent row's uin. The TroopMemberInfo is keyed
   * by the recent row's troopuin and uin. Returns null when there are no rows, not an empty list.
   */
  public List getRecentListItems(String paramString)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        Cursor localCursor = queryRecentList(paramString);
        ArrayList localArrayList = new ArrayList();
        if (localCursor != null)
        {
          while (localCursor.moveToNext())
          {
            RecentListItem localRecentListItem = new RecentListItem();
            RecentUser localRecentUser = new RecentUser();
            Friends localFriends = new Friends();
            TroopInfo localTroopInfo = new TroopInfo();
            FriendMore localFriendMore = new FriendMore();
            TroopMemberInfo localTroopMemberInfo = new TroopMemberInfo();
            DiscussionInfo localDiscussionInfo = new DiscussionInfo();
            String str2 = localCursor.getString(localCursor.getColumnIndex("uin"));
            int k = localCursor.getInt(localCursor.getColumnIndex("type"));
            String str4 = localCursor.getString(localCursor.getColumnIndex("troopuin"));
            String str5 = localCursor.getString(localCursor.getColumnIndex("troopcode"));
            String str6 = localCursor.getString(localCursor.getColumnIndex("name"));
            // The query selects f.faceid as faceid and ti.faceid as tifaceid. This read and the
            // TroopMemberInfo read below look up different names.
            short i = localCursor.getShort(localCursor.getColumnIndex("faceid"));
            byte b1 = (byte)localCursor.getInt(localCursor.getColumnIndex("status"));
            boolean bool1 = localCursor.getInt(localCursor.getColumnIndex("isMqqOnLine")) != 0;
            byte b2 = (byte)localCursor.getInt(localCursor.getColumnIndex("detalStatusFlag"));
            byte b3 = (byte)localCursor.getInt(localCursor.getColumnIndex("sqqOnLineState"));
            String str7 = localCursor.getString(localCursor.getColumnIndex("signature"));
            String str8 = localCursor.getString(localCursor.getColumnIndex("troopname"));
            String str9 = localCursor.getString(localCursor.getColumnIndex("troopmemo"));
            String str10 = localCursor.getString(localCursor.getColumnIndex("Name"));
            // tm, seq, lastfacetime and dwtimestamp are looked up with getColumnIndexOrThrow, so a
            // missing column aborts the whole list and yields null. The other columns use
            // getColumnIndex.
            long l1 = localCursor.getLong(localCursor.getColumnIndexOrThrow("tm"));
            int j = localCursor.getInt(localCursor.getColumnIndexOrThrow("seq"));
            long l2 = localCursor.getLong(localCursor.getColumnIndexOrThrow("lastfacetime"));
            long l3 = localCursor.getLong(localCursor.getColumnIndexOrThrow("dwtimestamp"));
            String str11 = localCursor.getString(localCursor.getColumnIndex("friendnick"));
            String str12 = localCursor.getString(localCursor.getColumnIndex("troopnick"));
            String str13 = localCursor.getString(localCursor.getColumnIndex("troopremark"));
            short s = localCursor.getShort(localCursor.getColumnIndex("tifaceid"));
            localRecentUser.uin = str2;
            localRecentUser.type = k;
            localRecentUser.tm = l1;
            localRecentUser.seq = j;
            localRecentUser.troopuin = str4;
            localRecentUser.troopcode = str5;
            localFriends.uin = str2;
            localFriends.name = str6;
            localFriends.faceid = i;
            localFriends.status = b1;
            localFriends.isMqqOnLine = bool1;
            localFriends.detalStatusFlag = b2;
            localFriends.sqqOnLineState = b3;
            localFriends.lastfacetime = l2;
            localFriends.dwtimestamp = l3;
            localFriendMore.uin = str2;
            localFriendMore.signature = str7;
            localTroopInfo.troopuin = str2;
            localTroopInfo.troopname = str8;
            localTroopInfo.troopmemo = str9;
            localDiscussionInfo.DiscussUin = str2;
            localDiscussionInfo.Name = str10;
            localTroopMemberInfo.troopuin = localRecentUser.troopuin;
            localTroopMemberInfo.memberuin = localRecentUser.uin;
            localTroopMemberInfo.friendnick = str11;
            localTroopMemberInfo.troopnick = str12;
            localTroopMemberInfo.troopremark = str13;
            localTroopMemberInfo.faceid = s;
            localRecentListItem.mRecentUser = localRecentUser;
            localRecentListItem.mFriends = localFriends;
            localRecentListItem.mTroopInfo = localTroopInfo;
            localRecentListItem.mDiscussionInfo = localDiscussionInfo;
            localRecentListItem.mFriendsMore = localFriendMore;
            localRecentListItem.mTroopMemberInfo = localTroopMemberInfo;
            localArrayList.add(localRecentListItem);
          }
          localCursor.close();
          if ((localArrayList != null) && (localArrayList.size() > 0))
            return localArrayList;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return null;
  }

  /**
   * The entity manager is closed in finally, which runs before the list reaches the caller.
   */
  public List getGroups(String paramString1, String[] paramArrayOfString, String paramString2)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        return localEntityManager.query(Groups.class, false, paramString1, paramArrayOfString, null, null, paramString2, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        localEntityManager.close();
      }
    }
    return null;
  }

  public Cursor queryFriendsJoined(String paramString1, String[] paramArrayOfString, String paramString2)
  {
    return queryFriendJoin(paramString1, paramArrayOfString, paramString2);
  }

  /**
   * This method has no try block, so exceptions from rawQuery or the column lookups reach the
   * caller and leave the cursor open.
   */
  public List getTroopSearchList()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      String str = "select troopcode,troopuin,troopname from " + new TroopInfo().getTableName();
      Cursor localCursor = this.database.rawQuery(str, null);
      if (localCursor != null)
      {
        ArrayList localArrayList = new ArrayList();
        while (localCursor.moveToNext())
        {
          String str1 = localCursor.getString(localCursor.getColumnIndexOrThrow("troopuin"));
          String str2 = localCursor.getString(localCursor.getColumnIndexOrThrow("troopname"));
          String str3 = localCursor.getString(localCursor.getColumnIndexOrThrow("troopcode"));
          SearchTroopInfoData localSearchTroopInfoData = new SearchTroopInfoData();
          localSearchTroopInfoData.uin = str1;
          localSearchTroopInfoData.name = str2;
          localSearchTroopInfoData.troopCode = str3;
          localArrayList.add(localSearchTroopInfoData);
        }
        if (localCursor != null)
          localCursor.close();
        if ((localArrayList != null) && (localArrayList.size() > 0))
          return localArrayList;
      }
    }
    return null;
  }

  /**
   * Reads every DiscussionInfo column by name with getColumnIndexOrThrow. A missing column aborts
   * the whole list and yields null.
   */
  public List getDiscussionInfos()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      String str = "select * from " + new DiscussionInfo().getTableName();
      try
      {
        Cursor localCursor = this.database.rawQuery(str, null);
        if (localCursor != null)
        {
          ArrayList localArrayList = new ArrayList();
          while (localCursor.moveToNext())
          {
            DiscussionInfo localDiscussionInfo = new DiscussionInfo();
            localDiscussionInfo.DiscussUin = localCursor.getString(localCursor.getColumnIndexOrThrow("DiscussUin"));
            localDiscussionInfo.OwnerUin = localCursor.getString(localCursor.getColumnIndexOrThrow("OwnerUin"));
            localDiscussionInfo.InfoSeq = localCursor.getLong(localCursor.getColumnIndexOrThrow("InfoSeq"));
            localDiscussionInfo.DiscussFlag = localCursor.getLong(localCursor.getColumnIndexOrThrow("DiscussFlag"));
            localDiscussionInfo.Name = localCursor.getString(localCursor.getColumnIndexOrThrow("Name"));
            localDiscussionInfo.CreateTime = localCursor.getLong(localCursor.getColumnIndexOrThrow("CreateTime"));
            localDiscussionInfo.MemberNum = localCursor.getInt(localCursor.getColumnIndexOrThrow("MemberNum"));
            localDiscussionInfo.enableNotifyMessage = localCursor.getInt(localCursor.getColumnIndexOrThrow("enableNotifyMessage"));
            localArrayList.add(localDiscussionInfo);
          }
          localCursor.close();
          if ((localArrayList != null) && (localArrayList.size() > 0))
            return localArrayList;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return null;
  }

  public List getFriendListItems(String paramString1, String[] paramArrayOfString, String paramString2)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        Cursor localCursor = queryFriendJoin(paramString1, paramArrayOfString, paramString2);
        if (localCursor != null)
        {
          ArrayList localArrayList = new ArrayList();
          while (localCursor.moveToNext())
          {
            FriendListItem localFriendListItem = new FriendListItem();
            Friends localFriends = new Friends();
            FriendMore localFriendMore = new FriendMore();
            VideoAbility localVideoAbility = new VideoAbility();
            String str2 = localCursor.getString(localCursor.getColumnIndexOrThrow("uin"));
            String str3 = localCursor.getString(localCursor.getColumnIndexOrThrow("name"));
            String str4 = localCursor.getString(localCursor.getColumnIndex("nick"));
            short i = localCursor.getShort(localCursor.getColumnIndexOrThrow("faceid"));
            byte b1 = (byte)localCursor.getInt(localCursor.getColumnIndexOrThrow("status"));
            byte b2 = (byte)localCursor.getInt(localCursor.getColumnIndexOrThrow("sqqtype"));
            byte b3 = (byte)localCursor.getInt(localCursor.getColumnIndexOrThrow("groupid"));
            byte b4 = (byte)localCursor.getInt(localCursor.getColumnIndexOrThrow("memberLevel"));
            boolean bool1 = localCursor.getInt(localCursor.getColumnIndexOrThrow("isMqqOnLine")) != 0;
            byte b5 = (byte)localCursor.getInt(localCursor.getColumnIndexOrThrow("sqqOnLineState"));
            byte b6 = (byte)localCursor.getInt(localCursor.getColumnIndexOrThrow("detalStatusFlag"));
            long l1 = localCursor.getLong(localCursor.getColumnIndexOrThrow("datetime"));
            String str5 = localCursor.getString(localCursor.getColumnIndexOrThrow("signature"));
            // Friends with no VideoAbility row read a null here, which getInt turns into 0, so
            // isSupportVideo is false.
            boolean bool2 = localCursor.getInt(localCursor.getColumnIndexOrThrow("isSupportVideo")) != 0;
            long l2 = localCursor.getLong(localCursor.getColumnIndexOrThrow("lastfacetime"));
            long l3 = localCursor.getLong(localCursor.getColumnIndexOrThrow("dwtimestamp"));
            localFriends.uin = str2;
            localFriends.name = str3;
            localFriends.faceid = i;
            localFriends.status = b1;
            localFriends.sqqtype = b2;
            localFriends.groupid = b3;
            localFriends.memberLevel = b4;
            localFriends.isMqqOnLine = bool1;
            localFriends.sqqOnLineState = b5;
            localFriends.detalStatusFlag = b6;
            localFriends.datetime = l1;
            localFriends.lastfacetime = l2;
            localFriends.dwtimestamp = l3;
            localFriends.nick = str4;
            localFriendMore.uin = str2;
            localFriendMore.signature = str5;
            localVideoAbility.isSupportVideo = bool2;
            localFriendListItem.mFriends = localFriends;
            localFriendListItem.mFriendMore = localFriendMore;
            localFriendListItem.mVideoAbility = localVideoAbility;
            localArrayList.add(localFriendListItem);
          }
          localCursor.close();
          if ((localArrayList != null) && (localArrayList.size() > 0))
            return localArrayList;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return null;
  }

  public Cursor queryTroopSelfInfo(String paramString1, String[] paramArrayOfString, String paramString2)
  {
    Cursor localCursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        localCursor = this.database.query(false, new TroopSelfInfo().getTableName(), null, paramString1, paramArrayOfString, null, null, paramString2, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localCursor = null;
      }
    return localCursor;
  }

  /**
   * Returns the discussion uins as strings, or null when there are none.
   */
  public ArrayList getDiscussUins()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      String str = "select DiscussUin from " + new DiscussionInfo().getTableName();
      try
      {
        Cursor localCursor = this.database.rawQuery(str, null);
        if (localCursor != null)
        {
          ArrayList localArrayList = new ArrayList();
          while (localCursor.moveToNext())
          {
            int i = localCursor.getColumnIndexOrThrow("DiscussUin");
            localArrayList.add(localCursor.getString(i));
          }
          localCursor.close();
          if ((localArrayList != null) && (localArrayList.size() > 0))
            return localArrayList;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return null;
  }

  public List getTroopListItems()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      // Both tables have a troopuin column, so the TroopInfo copies are aliased as troopuinstr and
      // troopcodestr to keep their names distinct. TroopSelfInfo holds troopuin and troopCode as
      // numbers, while TroopInfo holds them as text. Because of the left join, a troop with no
      // TroopInfo row still appears, with null strings and zero numbers on its TroopInfo side.
      String str8 = "select s.troopuin,s.troopCode,s.timeSec,i.troopuin as troopuinstr,i.troopcode as troopcodestr,i.troopowneruin,i.troopname,i.troopface,i.troopmemo,i.fingertroopmemo,i.troopmask, i.troopnotify from " + new TroopSelfInfo().getTableName() + " s left join " + new TroopInfo().getTableName() + " i " + "on s.troopuin = i.troopuin " + "order by i.troopmask";
      try
      {
        Cursor localCursor = this.database.rawQuery(str8, null);
        if (localCursor != null)
        {
          ArrayList localArrayList = new ArrayList();
          while (localCursor.moveToNext())
          {
            TroopSelfInfo localTroopSelfInfo = new TroopSelfInfo();
            TroopInfo localTroopInfo = new TroopInfo();
            long l1 = localCursor.getLong(localCursor.getColumnIndexOrThrow("troopuin"));
            long l2 = localCursor.getLong(localCursor.getColumnIndexOrThrow("troopCode"));
            long l3 = localCursor.getLong(localCursor.getColumnIndexOrThrow("timeSec"));
            String str1 = localCursor.getString(localCursor.getColumnIndexOrThrow("troopuinstr"));
            String str2 = localCursor.getString(localCursor.getColumnIndexOrThrow("troopcodestr"));
            String str3 = localCursor.getString(localCursor.getColumnIndexOrThrow("troopowneruin"));
            String str4 = localCursor.getString(localCursor.getColumnIndexOrThrow("troopname"));
            short s = localCursor.getShort(localCursor.getColumnIndexOrThrow("troopface"));
            String str6 = localCursor.getString(localCursor.getColumnIndexOrThrow("troopmemo"));
            String str7 = localCursor.getString(localCursor.getColumnIndexOrThrow("fingertroopmemo"));
            int i = localCursor.getInt(localCursor.getColumnIndexOrThrow("troopmask"));
            int j = localCursor.getInt(localCursor.getColumnIndexOrThrow("troopnotify"));
            localTroopSelfInfo.troopCode = l2;
            localTroopSelfInfo.troopuin = l1;
            localTroopSelfInfo.timeSec = l3;
            localTroopInfo.fingertroopmemo = str7;
            localTroopInfo.troopcode = str2;
            localTroopInfo.troopface = s;
            localTroopInfo.troopmask = i;
            localTroopInfo.troopmemo = str6;
            localTroopInfo.troopname = str4;
            localTroopInfo.troopowneruin = str3;
            localTroopInfo.troopuin = str1;
            localTroopInfo.troopnotify = j;
            TroopListItem localTroopListItem = new TroopListItem();
            localTroopListItem.mTroopSelfInfo = localTroopSelfInfo;
            localTroopListItem.troopInfo = localTroopInfo;
            localArrayList.add(localTroopListItem);
          }
          localCursor.close();
          if ((localArrayList != null) && (localArrayList.size() > 0))
            return localArrayList;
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
   * Same pattern as getGroups, for TroopSelfInfo.
   */
  public List getTroopSelfInfos(String paramString1, String[] paramArrayOfString, String paramString2)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        return localEntityManager.query(TroopSelfInfo.class, false, paramString1, paramArrayOfString, null, null, paramString2, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        localEntityManager.close();
      }
    }
    return null;
  }

  /**
   * Counts rows of the full recent-list join with no extra clause, so the count matches
   * getRecentListItems(null).
   */
  public int getRecentCount()
  {
    int i = 0;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        Cursor localCursor = queryRecentList(null);
        if (localCursor != null)
        {
          int j = localCursor.getCount();
          localCursor.close();
          i = j;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return i;
  }

  public Cursor queryTroopInfo(String paramString1, String[] paramArrayOfString, String paramString2)
  {
    Cursor localCursor = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        localCursor = this.database.query(false, new TroopInfo().getTableName(), null, paramString1, paramArrayOfString, null, null, paramString2, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localCursor = null;
      }
    return localCursor;
  }

  /**
   * Returns null when closed or on failure. Otherwise it returns whatever findAll gives.
   */
  public List getRecentUsers()
  {
    List localList = null;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        localList = localEntityManager.findAll(RecentUser.class);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        if (localEntityManager != null)
          localEntityManager.close();
      }
    }
    return localList;
  }

  /**
   * Same pattern as getGroups, for TroopInfo.
   */
  public List getTroopInfos(String paramString1, String[] paramArrayOfString, String paramString2)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        return localEntityManager.query(TroopInfo.class, false, paramString1, paramArrayOfString, null, null, paramString2, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        localEntityManager.close();
      }
    }
    return null;
  }

  /**
   * Counts by selecting every friend row. 0 means either no friends or a failure.
   */
  public int getFriendCount()
  {
    int i = 0;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        String str = "select * from " + new Friends().getTableName();
        Cursor localCursor = this.database.rawQuery(str, null);
        if (localCursor != null)
        {
          i = localCursor.getCount();
          localCursor.close();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    return i;
  }

  /**
   * Drops every table whose name matches the LIKE pattern "mr_%", then deletes all recent-user
   * rows so that no recent entry is left for a message table that is gone. In LIKE, "_" matches
   * any single character. The pattern therefore matches any name of three or more characters that
   * starts with "mr", not only names that start with "mr_".
   */
  public synchronized void dropMessageTables()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
      try
      {
        Cursor localCursor = this.database.rawQuery("select name from sqlite_master where type=\"table\" and name like \"mr_%\"", null);
        if (localCursor != null)
        {
          while (localCursor.moveToNext())
          {
            String str1 = localCursor.getString(0);
            this.database.execSQL(TableBuilder.dropSQLStatement(str1));
          }
          localCursor.close();
        }
        this.database.delete(new RecentUser().getTableName(), null, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
  }

  /**
   * Only clears the two references; the database itself is not closed here. After this call every
   * method sees null and returns its empty value.
   */
  @Override
  public void close()
  {
    if (this.database != null)
      this.database = null;
    this.entityManagerFactory = null;
  }
}
