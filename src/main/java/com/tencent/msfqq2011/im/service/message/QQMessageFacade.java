/*
 * Stores one account's incoming and outgoing chat messages in per-conversation SQLite tables, and
 * keeps the group and recent-contact tables that go with them. Each source has its own entry
 * method: group push, fetched group batches, offline one-to-one messages, discussion messages,
 * roaming history, and local text or file sends. Each entry method builds MessageRecord objects
 * and sends them through saveMessageList or saveMessageRecord into saveMessagesWithRecent, which
 * calls saveMessage for each record. saveMessage skips duplicates and tells observers about each
 * new row. All methods share the writable database opened in the constructor, the in-memory
 * sequence maps that drop repeated pushes, and troopUinCache. Most methods first check that the
 * database and entity factory are open, so after release they return their default value and do
 * nothing.
 */
package com.tencent.msfqq2011.im.service.message;

import LocalDiscussionMsg.DiscussionMsg;
import LocalDiscussionMsg.MemberChangedMsg;

import MessageSvcPack.MsgRecord;
import MessageSvcPack.SvcGetMsgInfo;
import MessageSvcPack.stConfMsgRecord;
import MessageSvcPack.stGroupMsgRecord;

import OnlinePushPack.MsgInfo;

import PushNotifyPack.RequestPushGroupMsg;

import QQService.GrpAlterInfo;
import QQService.GrpData;
import QQService.GrpInfoItem;
import QQService.GrpMemberNature;
import QQService.UserAlterGrpInfo;

import TroopTempTalk.PkgTools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.tencent.msfqq2011.im.bean.ObserverData;
import com.tencent.msfqq2011.im.db.EntityManager;
import com.tencent.msfqq2011.im.db.EntityManagerFactory;
import com.tencent.msfqq2011.im.db.EntityTransaction;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.db.StorageObservable;
import com.tencent.msfqq2011.im.db.uniqueConstraints;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.Groups;
import com.tencent.msfqq2011.im.struct.GrpInfo;
import com.tencent.msfqq2011.im.struct.GrpListInfo;
import com.tencent.msfqq2011.im.struct.GrpMemberInfo;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.msfqq2011.im.struct.RecentUser;
import com.tencent.msfqq2011.im.struct.Sqlite;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;
import com.tencent.padqq.module.transfile.TransfileUtile;
import com.qq.taf.jce.HexUtil;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QQMessageFacade extends StorageObservable
{
  public static final String GRPTEMP = "grpTemp";
  /**
   * Writable database for the account, built from the factory in the constructor. It stays null if
   * either the factory or the uin was null, and release sets it back to null. Every guarded method
   * checks it before touching a table.
   */
  private SQLiteDatabase database = null;
  /**
   * Maps the sender uin of sent istroop 1000 records to the troopuin text found in TroopSelfInfo.
   * saveMessagesWithRecent fills it, and no method in this class clears it, so it lasts as long as
   * this instance.
   */
  private Map troopUinCache = new HashMap();

  /**
   * Last accepted sequence number for each discussion uin, read and written only by
   * checkDiscussionMsgSeq. It lives in memory only, so a new instance accepts the first message of
   * each discussion again.
   */
  private HashMap discussionMsgSeqs = new HashMap();

  /**
   * Last accepted sequence for each group code, kept by checkTroopMsgSeq. Both saveGroupPushMsg
   * and saveGroupMsgs consult it before parsing anything.
   */
  private HashMap troopMsgSeqs = new HashMap();

  /**
   * Last accepted short sequence for each peer uin, kept by checkC2cMsgSeq. The values are Short,
   * not Long like the other two maps.
   */
  private HashMap c2cMsgSeqs = new HashMap();
  /**
   * Read from preferences at construction and only logged here. It keeps 1 only until the
   * constructor replaces it with the stored value, which defaults to 0.
   */
  int firstLogin = 1;

  /**
   * Opens the account database only when both the factory and the uin are given. If either is
   * missing, database stays null and the storage methods later become no-ops.
   */
  public QQMessageFacade(Context paramContext, String uin, EntityManagerFactory factory)
  {
    super(paramContext, uin, factory);
    if ((factory != null) && (uin != null))
      this.database = factory.build(uin).getWritableDatabase();
    // The preference key is "first_login", read with a default of 0. This overwrites the field's
    // initial value of 1.
    this.firstLogin = new MsfQQSharedPre(uin).getSharePreInt("first_login", 0);
    QQLog.d("", "loginTag login = " + this.firstLogin);
  }

  /**
   * Stores one record unless a row with the same msgid, senderuin, shmsgseq and msgtype already
   * exists. It returns true only when the record was persisted, and then sends observers a type 0
   * notice. For a duplicate it returns false. The one exception is a stored row that is read and
   * roaming while the incoming copy is unread: that row is flipped back to unread and a type 9
   * notice is sent. The caller passes in the entity manager, so the write joins the caller's
   * transaction.
   */
  private boolean saveMessage(MessageRecord record, EntityManager entityManager)
  {
    boolean saved;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      MessageRecord storedRecord = null;
      // The duplicate check runs only when the table already exists, the record is not istroop
      // 1001, and the friend uin is not "10000". Records in any of those cases skip the lookup and
      // go straight to persistOrReplace.
      if ((entityManager.hasTable(record.getTableName())) && (record.istroop != 1001) && (!String.valueOf(10000L).equalsIgnoreCase(record.frienduin)))
      {
        Cursor cursor = this.database.query(record.getTableName(), null, "msgid=? and senderuin=? and shmsgseq=? and msgtype=?", new String[] { String.valueOf(record.msgid), record.senderuin, String.valueOf(record.shmsgseq), String.valueOf(record.msgtype) }, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0))
        {
          // If several rows match, the loop overwrites the same object each time, so storedRecord
          // ends up holding the last matching row.
          storedRecord = new MessageRecord();
          while (cursor.moveToNext())
          {
            long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msgid"));
            String senderUin = cursor.getString(cursor.getColumnIndexOrThrow("senderuin"));
            int shmsgSeq = cursor.getInt(cursor.getColumnIndexOrThrow("shmsgseq"));
            int msgType = cursor.getInt(cursor.getColumnIndexOrThrow("msgtype"));
            String option = cursor.getString(cursor.getColumnIndexOrThrow("option"));
            int readFlag = cursor.getInt(cursor.getColumnIndexOrThrow("isread"));
            storedRecord.setId(rowId);
            storedRecord.msgid = msgId;
            storedRecord.senderuin = senderUin;
            storedRecord.shmsgseq = shmsgSeq;
            storedRecord.msgtype = msgType;
            storedRecord.option = option;
            storedRecord.isread = (readFlag != 0);
          }
        }
        if (cursor != null)
          cursor.close();
      }
      // No stored match, so the record is new. persistOrReplace writes it, and the method reports
      // true.
      if (storedRecord == null)
      {
        entityManager.persistOrReplace(record);
        saved = true;
        ObserverData localObserverData2 = new ObserverData();
        localObserverData2.obj = record;
        localObserverData2.type = 0;
        setChanged();
        notifyObservers(localObserverData2);
      }
      else
      {
        QQLog.d("QQMessageFacade", "save .. mrStore != null");
        // A duplicate changes anything only when three things hold: the stored copy is read, the
        // incoming copy is unread, and the stored copy is a roaming message. Any other duplicate
        // is left untouched.
        if ((storedRecord.isread) && (!record.isread) && (storedRecord.isRomingMsg()))
        {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("isread", "0");
          // This update matches on time, senderuin, shmsgseq and msgtype. The count of changed
          // rows is only logged.
          QQLog.d("QQMessageFacade", "update message in save => count = " + this.database.update(record.getTableName(), localContentValues, "time=? and senderuin=? and shmsgseq=? and msgtype=?", new String[] { String.valueOf(record.time), String.valueOf(record.senderuin), String.valueOf(record.shmsgseq), String.valueOf(record.msgtype) }));
          ObserverData localObserverData1 = new ObserverData();
          localObserverData1.obj = record;
          localObserverData1.type = 9;
          setChanged();
          notifyObservers(localObserverData1);
        }
        // Every duplicate reports false, even when it was marked unread above, so callers leave it
        // out of their "new" results.
        saved = false;
      }
    }
    else
    {
      saved = false;
    }
    return saved;
  }

  /**
   * Accepts a group message unless its seq equals the last one accepted for that group. Any
   * different value, higher or lower, is accepted and becomes the new last value. Example: with 10
   * stored, 9 is accepted and stored, and a repeated 9 is then rejected.
   */
  private boolean checkTroopMsgSeq(Long groupCode, Long seq)
  {
    boolean accepted = true;
    Long lastSeq = (Long)this.troopMsgSeqs.get(groupCode);
    if (lastSeq == null)
      this.troopMsgSeqs.put(groupCode, seq);
    else if (lastSeq.longValue() != seq.longValue())
      this.troopMsgSeqs.put(groupCode, seq);
    else
      accepted = false;
    QLog.out(this, "troop msgseq:" + accepted + " local=" + lastSeq + " server=" + seq);
    return accepted;
  }

  /**
   * Counts the rows whose isread is 0 by opening a cursor over them. It returns 0 when the
   * database is closed, and also when the query throws, for example because the conversation table
   * does not exist yet.
   */
  public int getUnreadCount(int istroop, String uin)
  {
    int count = 0;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      String tableName = MessageRecord.getTableName(istroop, uin);
      try
      {
        Cursor cursor = this.database.query(tableName, null, "isread=?", new String[] { "0" }, null, null, null);
        if (cursor != null)
        {
          int j = cursor.getCount();
          cursor.close();
          count = j;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return count;
  }

  /**
   * Counts messages whose time lies in the closed range from fromTime to toTime, both ends
   * included. A result of -1 means the database was closed or the query failed, which callers can
   * tell apart from a real count of 0.
   */
  public int getCountByTime(int istroop, String uin, long fromTime, long toTime)
  {
    int count = -1;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      try
      {
        count = (int)android.database.DatabaseUtils.queryNumEntries(this.database, MessageRecord.getTableName(istroop, uin), "time>=? and time<=?", new String[] { String.valueOf(fromTime), String.valueOf(toTime) });
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return count;
  }

  /**
   * With deleteAll true the id is ignored and the whole table is emptied.
   */
  public int deleteMessagesById(int istroop, String uin, long rowId, boolean deleteAll)
  {
    // Returns -1 when the database is closed. Otherwise it returns whatever deleteMessagesWhere
    // returns, and that is also -1 if the delete throws.
    return ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
        ? (deleteAll ? deleteMessagesWhere(istroop, uin, null, null) : deleteMessagesWhere(istroop, uin, "_id=?", new String[] { String.valueOf(rowId) }))
        : -1;
  }

  /**
   * Deletes the rows matching where and whereArgs from the conversation table. A null where
   * deletes every row. The result is the number of deleted rows, or -1 when the database is closed
   * or the delete throws.
   */
  public synchronized int deleteMessagesWhere(int istroop, String uin, String where, String[] whereArgs)
  {
    int deleted = -1;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      try
      {
        String tableName = MessageRecord.getTableName(istroop, uin);
        deleted = this.database.delete(tableName, where, whereArgs);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return deleted;
  }

  /**
   * Deletes the rows whose unique-constraint columns equal values. The values must follow the
   * order of the annotation's comma-separated columnNames and match their count. The annotation
   * check runs before the open check, so a missing annotation throws even when the database is
   * closed.
   */
  public synchronized int deleteByUniqueConstraints(int istroop, String uin, String... values)
  {
    if (!MessageRecord.class.isAnnotationPresent(uniqueConstraints.class))
      throw new IllegalStateException("No uniqueConstraints annotation in the Entity " + MessageRecord.class.getSimpleName());
    int deleted = -1;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      String[] columns = MessageRecord.class.getAnnotation(uniqueConstraints.class).columnNames().split(",");
      // builds "col1=? and col2=? ..." from the unique constraint columns
      StringBuffer where = new StringBuffer();
      for (int j = 0; j < columns.length; j++)
      {
        where.append(columns[j]);
        // The last column gets a bare "=?" so the clause has no trailing "and". Example:
        // columnNames "msgid,senderuin" gives "msgid=? and senderuin=?".
        if (j == columns.length - 1)
          where.append("=?");
        else
          where.append("=? and ");
      }
      // The delete sits in a raw database transaction. It is marked successful only if the delete
      // returns, so an exception rolls it back and the method returns -1.
      this.database.beginTransaction();
      try
      {
        String tableName = MessageRecord.getTableName(istroop, uin);
        deleted = this.database.delete(tableName, where.toString(), values);
        this.database.setTransactionSuccessful();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        this.database.endTransaction();
      }
    }
    return deleted;
  }

  /**
   * Sets isread to 1 for every unread row in the conversation from friendUin to accountUin, and
   * returns how many rows changed. The table name comes from a throwaway record that carries only
   * the three key fields.
   */
  public synchronized int markAsRead(String accountUin, String friendUin, int istroop)
  {
    int updated = -1;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      this.database.beginTransaction();
      try
      {
        MessageRecord record = new MessageRecord();
        record.frienduin = friendUin;
        record.selfuin = accountUin;
        record.istroop = istroop;
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("isread", Integer.valueOf(1));
        // Matching on selfuin and frienduin as well keeps rows in a shared table that belong to
        // other uins unchanged.
        updated = this.database.update(record.getTableName(), localContentValues, "selfuin=? and frienduin=? and isread=0 ", new String[] { accountUin, friendUin });
        this.database.setTransactionSuccessful();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        this.database.endTransaction();
      }
    }
    return updated;
  }

  /**
   * Returns the smallest or largest non-negative shmsgseq stored for a group. With smallest true
   * it uses min, otherwise max. It always looks in the istroop 1 table, and returns 0 when the
   * database is closed, the table is missing, or the query fails.
   */
  public int getShmsgSeqBound(String troopUin, boolean smallest)
  {
    int bound = 0;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      String tableName = MessageRecord.getTableName(1, troopUin);
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        // hasTable runs on a short-lived entity manager that is closed in finally before the raw
        // query. If hasTable throws, the exception is logged and the query below is still
        // attempted.
        if (!localEntityManager.hasTable(tableName))
          return bound;
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
      finally
      {
        localEntityManager.close();
      }
      // The filter shmsgseq>=0 leaves out negative sequence values, so they never become the
      // bound.
      String sql = smallest ? "select min(shmsgseq) as shmsgseqvalue from " + tableName + " where shmsgseq>=0" : "select max(shmsgseq) as shmsgseqvalue from " + tableName + " where shmsgseq>=0";
      try
      {
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor != null)
        {
          int j = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndexOrThrow("shmsgseqvalue")) : 0;
          cursor.close();
          bound = j;
        }
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
    }
    return bound;
  }

  /**
   * Turns one pushed group message into one or more records, one per content segment. It returns
   * only the records that were stored as new. The seq check comes first, and a rejected push
   * returns null before any parsing. transTroopPhotoToMsg fills each record and returns the offset
   * where the next segment starts, and the loop ends once that offset reaches the content length.
   */
  public synchronized ArrayList saveGroupPushMsg(RequestPushGroupMsg pushMsg)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()) || (pushMsg == null))
      return null;
    QQLog.out(this, "GroupReceiveMsg lUin=" + pushMsg.uin + " lGroupCode=" + pushMsg.groupCode + " GType=" + (int)pushMsg.groupType + " lSenderUin=" + pushMsg.senderUin + " lsMsgSeq=" + pushMsg.msgSeq + " GCard=" + pushMsg.groupCard + " cType=" + (int)pushMsg.cType + " strService=" + pushMsg.strService + " strCmd=" + pushMsg.strCmd);
    if (!checkTroopMsgSeq(Long.valueOf(pushMsg.groupCode), Long.valueOf(pushMsg.msgSeq)))
      return null;
    int offset = 0;
    ArrayList records = new ArrayList();
    // Counter per (group, seq) pair that gives the segments of one message distinct msgids. For
    // time 500, the first segment gets 500000, the second 500001 and the third 500002.
    HashMap localHashMap = new HashMap();
    int contentLength = pushMsg.msgContent.length;
    boolean reversed = false;
    while (offset < contentLength)
    {
      MessageRecord record = new MessageRecord();
      record.selfuin = selfUin;
      record.frienduin = String.valueOf(pushMsg.groupCode);
      record.senderuin = String.valueOf(pushMsg.senderUin);
      record.time = pushMsg.msgTime;
      record.msgtype = pushMsg.groupType;
      record.msgseq = pushMsg.msgTime;
      record.shmsgseq = (int)pushMsg.msgSeq;
      // Each segment writes the same seq into preferences under the group uin. getLastShmsgSeq
      // later reads that value back.
      new MsfQQSharedPre(selfUin).saveSharePreInt(record.frienduin, record.shmsgseq);
      record.istroop = 1;
      record.isread = false;
      if (record.senderuin.equalsIgnoreCase(selfUin))
        record.issend = true;
      else
        record.issend = false;
      record.msgstatus = 0;
      record.msgtag = "0";
      // With no message time there is nothing to base an id on, so the current wall-clock millis
      // is used instead.
      if (record.time == 0L)
      {
        record.msgid = System.currentTimeMillis();
      }
      else
      {
        // messages sharing time and seq get consecutive ids
        Pair localPair = new Pair(record.frienduin, Integer.valueOf(record.shmsgseq));
        Integer localInteger = (Integer)localHashMap.get(localPair);
        if (localInteger != null)
        {
          int k = localInteger.intValue() + 1;
          record.msgid = (1000L * record.time + k);
          localHashMap.put(localPair, Integer.valueOf(k));
        }
        else
        {
          record.msgid = (1000L * record.time);
          localHashMap.put(localPair, Integer.valueOf(0));
        }
      }
      try
      {
        offset = MessageUtil.transTroopPhotoToMsg(pushMsg.msgContent, record, offset, record.frienduin);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        // A parsing error ends the loop, but the segments parsed before it are still saved below.
        break;
      }
      records.add(record);
      // If any segment gets msgtag "1" from the parser, the whole batch is marked for reversal.
      if (record.msgtag.equalsIgnoreCase("1"))
        reversed = true;
      if (offset >= contentLength)
        break;
    }
    // The parser's shared groupfileInfo state is cleared after each message, so data from this
    // push does not reach the next one.
    MessageUtil.groupfileInfo.clear();
    if ((records != null) && (records.size() > 0))
    {
      ArrayList result = new ArrayList();
      ArrayList toSave = new ArrayList();
      if (reversed)
      {
        // For a reversed batch the segments are saved last-first. The saved array is reversed
        // again below, so callers get the new records in parse order.
        for (int k = -1 + records.size(); k >= 0; k--)
          toSave.add(records.get(k));
      }
      else
      {
        toSave.addAll(records);
      }
      // Saved with updateRecent true, so each stored segment also refreshes the group's
      // recent-list entry.
      MessageRecord[] saved = saveMessageList(toSave, true);
      // Null also covers the case where every segment was a duplicate, because
      // saveMessagesWithRecent returns only new rows.
      if ((saved == null) || (saved.length == 0))
        return null;
      if ((saved != null) && (saved.length > 0))
      {
        if (reversed)
        {
          for (int m = -1 + saved.length; m >= 0; m--)
            result.add(saved[m]);
        }
        else
        {
          for (int n = 0; n < saved.length; n++)
            result.add(saved[n]);
        }
      }
      if ((result != null) && (result.size() > 0))
        return result;
    }
    return null;
  }

  /**
   * Saves fetched group records. With isNew true they count as new: unread, seq written to
   * preferences, recent list updated. With false they count as history: read, option "1", recent
   * list left alone. With true, the segments of each record are added in reverse; with false they
   * keep their order.
   */
  public synchronized ArrayList saveGroupMsgs(ArrayList groupMsgs, boolean isNew)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return null;
    ArrayList records = new ArrayList();
    HashMap localHashMap = new HashMap();
    for (int i = 0; i < groupMsgs.size(); i++)
    {
      stGroupMsgRecord groupMsg = (stGroupMsgRecord)groupMsgs.get(i);
      QQLog.out(this, i + " stGroupMsgRecord groupCode=" + groupMsg.groupCode + " GType=" + (int)groupMsg.groupType + " SenderUin=" + groupMsg.senderUin + " MsgSeq=" + groupMsg.msgSeq + " MsgTime=" + groupMsg.msgTime);
      // A message whose seq matches the last accepted one for its group is skipped entirely: no
      // records, and no preference write.
      if (checkTroopMsgSeq(Long.valueOf(groupMsg.groupCode), Long.valueOf(groupMsg.msgSeq)))
      {
        int offset = 0;
        int contentLength = groupMsg.msgContent.length;
        // An empty binary body falls back to the msgText string, encoded with the platform default
        // charset, so text-only messages still produce a segment.
        if (contentLength == 0)
        {
          groupMsg.msgContent = groupMsg.msgText.getBytes();
          contentLength = groupMsg.msgContent.length;
        }
        ArrayList segments = new ArrayList();
        while (offset != contentLength)
        {
          MessageRecord record = new MessageRecord();
          record.selfuin = selfUin;
          record.frienduin = String.valueOf(groupMsg.groupCode);
          record.senderuin = String.valueOf(groupMsg.senderUin);
          record.time = groupMsg.msgTime;
          record.msgtype = groupMsg.groupType;
          record.msgseq = groupMsg.msgTime;
          record.msgtag = "0";
          record.shmsgseq = (int)groupMsg.msgSeq;
          if (record.time == 0L)
          {
            record.msgid = System.currentTimeMillis();
          }
          else
          {
            // The counter map is shared by the whole batch and keyed by group and seq. The
            // segments of one message therefore get ids time*1000, time*1000+1, and so on, while
            // separate messages with different seqs each start again at +0.
            Pair localPair = new Pair(record.frienduin, Integer.valueOf(record.shmsgseq));
            Integer localInteger = (Integer)localHashMap.get(localPair);
            if (localInteger != null)
            {
              int m = localInteger.intValue() + 1;
              record.msgid = (1000L * record.time + m);
              localHashMap.put(localPair, Integer.valueOf(m));
            }
            else
            {
              record.msgid = (1000L * record.time);
              localHashMap.put(localPair, Integer.valueOf(0));
            }
          }
          if (isNew)
          {
            // Only new messages update the saved seq. History fetches leave the preference value
            // alone.
            new MsfQQSharedPre(selfUin).saveSharePreInt(record.frienduin, record.shmsgseq);
            record.isread = false;
          }
          else
          {
            record.isread = true;
            record.option = "1";
          }
          record.istroop = 1;
          record.msgstatus = 0;
          if (record.senderuin.equalsIgnoreCase(selfUin))
            record.issend = true;
          else
            record.issend = false;
          try
          {
            offset = MessageUtil.transTroopPhotoToMsg(groupMsg.msgContent, record, offset, record.frienduin);
          }
          catch (Exception localException)
          {
            // A parser exception stops this message's loop without logging. The segments already
            // built are kept.
            break;
          }
          if (isNew)
            segments.add(0, record);
          else
            records.add(record);
          if (offset >= contentLength)
          {
            // After the last segment, the input message's msgContent is replaced with that
            // segment's msg text, so the caller's stGroupMsgRecord is changed by this call.
            groupMsg.msgContent = record.msg.getBytes();
            break;
          }
        }
        // The reversed segments of a new message are appended as a block, so the order between
        // messages stays the same as the input order.
        if ((isNew) && (segments != null) && (segments.size() > 0))
          records.addAll(segments);
      }
    }
    MessageUtil.groupfileInfo.clear();
    if ((records != null) && (records.size() > 0))
    {
      ArrayList result = new ArrayList();
      // isNew also decides updateRecent, so history batches never touch the recent list.
      MessageRecord[] saved = saveMessageList(records, isNew);
      if ((saved == null) || (saved.length == 0))
        return null;
      for (int n = 0; n < saved.length; n++)
        result.add(saved[n]);
      if ((result != null) && (result.size() > 0))
        return result;
    }
    return null;
  }

  /**
   * offset and count become the limit text "offset,count". Example: 20 and 10 give "20,10",
   * which skips 20 rows and returns 10. When both are 0 there is no limit. An empty result, a
   * missing table or an error all give null.
   */
  public List queryMessages(int istroop, String uin, int offset, int count, String where, String[] whereArgs, String orderBy)
  {
    List records = null;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        // Example: offset 0 and count 15 gives "0,15", the first 15 rows.
        String limit = ((count == 0) && (offset == 0)) ? null : offset + "," + count;
        String tableName = MessageRecord.getTableName(istroop, uin);
        // A missing table returns null before the entity query runs. The finally block still
        // closes the entity manager.
        if (!tableExists(tableName))
          return null;
        records = localEntityManager.query(MessageRecord.class, tableName, false, where, whereArgs, null, null, orderBy, limit);
        // An empty list is turned into null, so callers only have to check for null.
        if ((records != null) && (records.size() <= 0))
          records = null;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        records = null;
      }
      finally
      {
        localEntityManager.close();
      }
    }
    return records;
  }

  /**
   * Drops every message table found by the LIKE pattern and deletes all RecentUser rows, inside
   * one entity transaction. commit is reached only if every drop and the delete succeed, and end
   * runs in finally either way. In LIKE, "_" matches any single character, so the pattern matches
   * any name that starts with "mr" followed by at least one more character.
   */
  public void clearAllMessages()
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      try
      {
        EntityManager localEntityManager = this.entityManagerFactory.createEntityManager();
        EntityTransaction localEntityTransaction = localEntityManager.getTransaction();
        try
        {
          localEntityTransaction.begin();
          List tables = localEntityManager.rawQuery(Sqlite.class, "select distinct tbl_name from Sqlite_master where tbl_name like \"mr_%\"", (String[])null);
          if (tables != null)
          {
            Iterator iterator = tables.iterator();
            while (iterator.hasNext())
              localEntityManager.dropTable(((Sqlite)iterator.next()).tbl_name);
          }
          localEntityManager.deleteAll(RecentUser.class);
          localEntityTransaction.commit();
        }
        catch (Exception localException2)
        {
          localException2.printStackTrace();
        }
        finally
        {
          localEntityTransaction.end();
          localEntityManager.close();
        }
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
    }
  }

  /**
   * Looks up the recent-user row by its primary key and removes it. Any exception is logged, and
   * the entity manager is always closed.
   */
  public void deleteRecentUser(long paramLong)
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        localEntityManager.remove((RecentUser)localEntityManager.find(RecentUser.class, paramLong));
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
  }

  /**
   * Inserts or updates the group row with its name and a member count taken from the list size,
   * stored as text. Then it inserts or updates one member row per uin in memberUins, which must
   * hold Long values. Each member's nature is 1 when the uin equals paramLong2, otherwise 0.
   */
  public synchronized void saveGroupInfo(long groupId, String groupName, ArrayList memberUins, long paramLong2)
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        GrpInfo localGrpInfo = (GrpInfo)localEntityManager.find(GrpInfo.class, String.valueOf(groupId));
        if (localGrpInfo == null)
        {
          GrpInfo localGrpInfo2 = new GrpInfo();
          localGrpInfo2.grpID = String.valueOf(groupId);
          localGrpInfo2.grpName = groupName;
          localGrpInfo2.grpMemberNum = String.valueOf(memberUins.size());
          localEntityManager.persist(localGrpInfo2);
        }
        else
        {
          localGrpInfo.grpName = groupName;
          localGrpInfo.grpMemberNum = String.valueOf(memberUins.size());
          localEntityManager.update(localGrpInfo);
        }
        Iterator iterator = memberUins.iterator();
        while (iterator.hasNext())
        {
          long memberUin = ((Long)iterator.next()).longValue();
          GrpMemberInfo localGrpMemberInfo = (GrpMemberInfo)localEntityManager.findByKeys(GrpMemberInfo.class, String.valueOf(groupId), String.valueOf(memberUin));
          if (localGrpMemberInfo == null)
          {
            GrpMemberInfo localGrpMemberInfo2 = new GrpMemberInfo();
            localGrpMemberInfo2.grpID = String.valueOf(groupId);
            localGrpMemberInfo2.mId = String.valueOf(memberUin);
            localGrpMemberInfo2.nature = (byte)(paramLong2 == memberUin ? 1 : 0);
            localEntityManager.persist(localGrpMemberInfo2);
            continue;
          }
          localGrpMemberInfo.nature = (byte)(paramLong2 == memberUin ? 1 : 0);
          localEntityManager.update(localGrpMemberInfo);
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
  }

  /**
   * Adds a member row, with only the group and member ids, for each uin that has none yet.
   * Existing rows are passed to update without any field change. No group row and no member count
   * is written here.
   */
  public synchronized void saveGroupMemberList(long groupId, ArrayList memberUins)
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        Iterator iterator = memberUins.iterator();
        while (iterator.hasNext())
        {
          long memberUin = ((Long)iterator.next()).longValue();
          GrpMemberInfo localGrpMemberInfo = (GrpMemberInfo)localEntityManager.findByKeys(GrpMemberInfo.class, String.valueOf(groupId), String.valueOf(memberUin));
          if (localGrpMemberInfo == null)
          {
            GrpMemberInfo localGrpMemberInfo2 = new GrpMemberInfo();
            localGrpMemberInfo2.grpID = String.valueOf(groupId);
            localGrpMemberInfo2.mId = String.valueOf(memberUin);
            localEntityManager.persist(localGrpMemberInfo2);
            continue;
          }
          localEntityManager.update(localGrpMemberInfo);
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
  }

  /**
   * Records a group's arch stamp and the server's member names and natures. An existing group row
   * is rewritten only when the stamp differs, but every member row is inserted or updated
   * regardless of the stamp.
   */
  public synchronized void saveGroupArchStamp(long groupId, ArrayList memberNatures, int archStamp)
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        GrpInfo localGrpInfo = (GrpInfo)localEntityManager.find(GrpInfo.class, String.valueOf(groupId));
        if (localGrpInfo == null)
        {
          GrpInfo localGrpInfo2 = new GrpInfo();
          localGrpInfo2.grpID = String.valueOf(groupId);
          localGrpInfo2.grpArchStamp = archStamp;
          localEntityManager.persist(localGrpInfo2);
        }
        else if (archStamp != localGrpInfo.grpArchStamp)
        {
          localGrpInfo.grpArchStamp = archStamp;
          localEntityManager.update(localGrpInfo);
        }
        Iterator iterator = memberNatures.iterator();
        while (iterator.hasNext())
        {
          GrpMemberNature localGrpMemberNature = (GrpMemberNature)iterator.next();
          GrpMemberInfo localGrpMemberInfo = (GrpMemberInfo)localEntityManager.findByKeys(GrpMemberInfo.class, String.valueOf(groupId), String.valueOf(localGrpMemberNature.memberUin));
          if (localGrpMemberInfo == null)
          {
            GrpMemberInfo localGrpMemberInfo2 = new GrpMemberInfo();
            localGrpMemberInfo2.grpID = String.valueOf(groupId);
            localGrpMemberInfo2.mId = String.valueOf(localGrpMemberNature.memberUin);
            localGrpMemberInfo2.name = localGrpMemberNature.name;
            localGrpMemberInfo2.nature = localGrpMemberNature.nature;
            localEntityManager.persist(localGrpMemberInfo2);
            continue;
          }
          localGrpMemberInfo.name = localGrpMemberNature.name;
          localGrpMemberInfo.nature = localGrpMemberNature.nature;
          localEntityManager.update(localGrpMemberInfo);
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
  }

  /**
   * Saves the account-wide group stamps in the single GrpListInfo row with key 1, then applies
   * each group's changed items. A list stamp of 0 leaves the stored list stamp as it is, while the
   * data and arch stamps are always overwritten. The whole method shares one entity manager, and
   * an exception stops the remaining items.
   */
  public synchronized void saveGroupAlterInfo(UserAlterGrpInfo alterInfo)
  {
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = this.entityManagerFactory.createEntityManager();
      try
      {
        GrpListInfo localGrpListInfo = (GrpListInfo)localEntityManager.find(GrpListInfo.class, 1L);
        QQLog.i("grp", "CliGrpListStamp:" + (localGrpListInfo == null ? 0L : localGrpListInfo.CliGrpListStamp) + "");
        if (localGrpListInfo == null)
        {
          GrpListInfo localGrpListInfo2 = new GrpListInfo();
          localGrpListInfo2.CliGrpListStamp = alterInfo.grpListStamp;
          localGrpListInfo2.CliGrpDataStamp = alterInfo.grpDataStamp;
          localGrpListInfo2.CliGrpArchStamp = alterInfo.grpArchStamp;
          localEntityManager.persist(localGrpListInfo2);
        }
        else
        {
          if (alterInfo.grpListStamp != 0L)
            localGrpListInfo.CliGrpListStamp = alterInfo.grpListStamp;
          localGrpListInfo.CliGrpDataStamp = alterInfo.grpDataStamp;
          localGrpListInfo.CliGrpArchStamp = alterInfo.grpArchStamp;
          localEntityManager.update(localGrpListInfo);
        }
        ArrayList localArrayList1 = alterInfo.alterInfoList;
        if (localArrayList1 != null)
        {
          for (int i = 0; i < localArrayList1.size(); i++)
          {
            GrpAlterInfo localGrpAlterInfo = (GrpAlterInfo)localArrayList1.get(i);
            long groupId = localGrpAlterInfo.grpId;
            ArrayList localArrayList2 = localGrpAlterInfo.itemList;
            QQLog.v("grp", "grp id:" + groupId);
            // The group row is looked up again for every item. The first item creates the row, and
            // later items for the same group then update it.
            for (GrpInfoItem localGrpInfoItem : (ArrayList<GrpInfoItem>)localArrayList2)
            {
              byte itemType = localGrpInfoItem.itemType;
              long value = localGrpInfoItem.value;
              GrpInfo localGrpInfo = (GrpInfo)localEntityManager.find(GrpInfo.class, String.valueOf(groupId));
              if (localGrpInfo == null)
              {
                GrpInfo localGrpInfo2 = new GrpInfo();
                localGrpInfo2.grpID = String.valueOf(groupId);
                // Item type 1 sets the data stamp, type 2 sets the arch stamp, and type 3 is only
                // logged. For a group not yet stored, even types 3 and unknown types create a row
                // that holds just the group id.
                switch (itemType)
                {
                  case 1:
                    localGrpInfo2.grpDataStamp = value;
                    break;
                  case 2:
                    localGrpInfo2.grpArchStamp = value;
                    break;
                  case 3:
                    QQLog.w("grp", "grp has " + value + " offline message");
                    break;
                  default:
                    break;
                }
                localEntityManager.persist(localGrpInfo2);
                continue;
              }
              switch (itemType)
              {
                case 1:
                  localGrpInfo.grpDataStamp = value;
                  break;
                case 2:
                  localGrpInfo.grpArchStamp = value;
                  break;
                case 3:
                  QQLog.w("grp", "grp has " + value + " offline message");
                  break;
                default:
                  break;
              }
              localEntityManager.update(localGrpInfo);
            }
          }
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
  }

  /**
   * Marks every unread row in one conversation table as read. If the table is missing, the method
   * returns early, after finally has closed the entity manager.
   */
  public void markTableRead(String uin, int istroop)
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      String tableName = MessageRecord.getTableName(istroop, uin);
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        if (!localEntityManager.hasTable(tableName))
          return;
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
      finally
      {
        localEntityManager.close();
      }
      // Runs only if the table exists. Every row with isread 0 in that table is updated, whoever
      // sent it.
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("isread", Boolean.valueOf(true));
      try
      {
        if (this.database != null)
          this.database.update(tableName, localContentValues, "isread=?", new String[] { "0" });
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
    }
  }

  /**
   * Sets msgstatus on one row, found by _id, in an existing table, then sends a type 1 notice. The
   * notice carries a partial record holding only frienduin, istroop, msgstatus and id, so
   * observers must not read other fields from it. The notice is sent even when no row matched the
   * id.
   */
  public synchronized void updateMsgStatus(String uin, int istroop, long rowId, int status)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return;
    String tableName = MessageRecord.getTableName(istroop, uin);
    if (tableExists(tableName))
    {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("msgstatus", Integer.valueOf(status));
      try
      {
        this.database.update(tableName, localContentValues, "_id=?", new String[] { String.valueOf(rowId) });
        ObserverData localObserverData = new ObserverData();
        MessageRecord record = new MessageRecord();
        record.frienduin = uin;
        record.istroop = istroop;
        record.msgstatus = status;
        record.setId(rowId);
        localObserverData.obj = record;
        localObserverData.type = 1;
        setChanged();
        notifyObservers(localObserverData);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Same flow as updateMsgStatus, but for the time column. The notice carries only frienduin,
   * istroop, time and id.
   */
  public synchronized void updateMsgTime(String uin, int istroop, long rowId, long newTime)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return;
    String tableName = MessageRecord.getTableName(istroop, uin);
    if (tableExists(tableName))
    {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("time", Long.valueOf(newTime));
      try
      {
        this.database.update(tableName, localContentValues, "_id=?", new String[] { String.valueOf(rowId) });
        ObserverData localObserverData = new ObserverData();
        MessageRecord record = new MessageRecord();
        record.frienduin = uin;
        record.istroop = istroop;
        record.time = newTime;
        record.setId(rowId);
        localObserverData.obj = record;
        localObserverData.type = 1;
        setChanged();
        notifyObservers(localObserverData);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Unlike the two methods above, there is no tableExists check here. A missing table makes update
   * throw, the exception is logged, and no notice is sent.
   */
  public synchronized void updateMsgContent(String uin, int istroop, long rowId, String text)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return;
    String tableName = MessageRecord.getTableName(istroop, uin);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("msg", text);
    try
    {
      this.database.update(tableName, localContentValues, "_id=?", new String[] { String.valueOf(rowId) });
      ObserverData localObserverData = new ObserverData();
      MessageRecord record = new MessageRecord();
      record.frienduin = uin;
      record.istroop = istroop;
      record.msg = text;
      record.setId(rowId);
      localObserverData.obj = record;
      localObserverData.type = 1;
      setChanged();
      notifyObservers(localObserverData);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Moves rows with frienduin oldUin out of that uin's table, re-saving each under
   * newUin and refreshing the recent list. The old table is then emptied. Each re-save
   * commits on its own, so a failure midway leaves the rows already moved in place.
   */
  public synchronized void replaceFrienduin(String newUin, String oldUin)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return;
    MessageRecord localMessageRecord1 = new MessageRecord();
    localMessageRecord1.frienduin = oldUin;
    EntityManager localEntityManager = entityManagerFactory.createEntityManager();
    try
    {
      // Loads every row whose frienduin is oldUin from the table named by a record that has only
      // frienduin set.
      List records = localEntityManager.query(MessageRecord.class, localMessageRecord1.getTableName(), false, "frienduin=?", new String[] { oldUin }, null, null, null, null);
      if (records != null)
      {
        Iterator iterator = records.iterator();
        while (iterator.hasNext())
        {
          MessageRecord record = (MessageRecord)iterator.next();
          record.frienduin = newUin;
          // Changing frienduin before the save sends each row to newUin's table, and updateRecent
          // true creates or moves that uin's recent entry.
          saveMessageRecord(record, true);
        }
        MessageRecord localMessageRecord3 = new MessageRecord();
        localMessageRecord3.frienduin = oldUin;
        // The old table is emptied only when the query returned a list. The statement removes all
        // of its rows, not just those that matched oldUin.
        this.database.execSQL("delete from " + localMessageRecord3.getTableName());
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

  /**
   * Each string becomes an istroop 2000 record, with timestamp used as time, msgseq and shmsgseq.
   * If decoding throws, the record is saved with a null msg.
   */
  public synchronized void saveTextMessages(String senderUin, String friendUin, ArrayList texts, int timestamp)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return;
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < texts.size(); i++)
    {
      MessageRecord record = new MessageRecord();
      record.selfuin = selfUin;
      record.frienduin = friendUin;
      record.senderuin = senderUin;
      try
      {
        // encodeEmo works on the text's default-charset bytes, and its output is read back as
        // UTF-8.
        record.msg = new String(EmoWindow.encodeEmo(((String)texts.get(i)).getBytes()), "utf-8");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
      // The int timestamp goes into time, msgseq and shmsgseq. msgid is not set here, so
      // saveMessagesWithRecent replaces any msgid of zero or less with the current millis.
      record.time = timestamp;
      record.msgseq = timestamp;
      record.shmsgseq = timestamp;
      record.istroop = 2000;
      record.msgstatus = 0;
      localArrayList.add(record);
    }
    // Saved with updateRecent true. The array of stored records is not returned to the caller.
    if ((localArrayList != null) && (localArrayList.size() > 0))
      saveMessageList(localArrayList, true);
  }

  /**
   * Inserts a group row for each unknown group. An existing row is rewritten with name, stamp and
   * member count only when its data stamp differs from the server's, so a matching stamp keeps the
   * stored name even if the name changed.
   */
  public synchronized void saveGroupDataList(ArrayList groups)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return;
    EntityManager localEntityManager = entityManagerFactory.createEntityManager();
    try
    {
      for (Iterator iterator = groups.iterator(); iterator.hasNext(); )
      {
        GrpData localGrpData = (GrpData)iterator.next();
        GrpInfo localGrpInfo = (GrpInfo)localEntityManager.find(GrpInfo.class, String.valueOf(localGrpData.grpId));
        if (localGrpInfo == null)
        {
          GrpInfo localGrpInfo2 = new GrpInfo();
          localGrpInfo2.grpID = String.valueOf(localGrpData.grpId);
          localGrpInfo2.grpName = localGrpData.grpName;
          localGrpInfo2.grpDataStamp = localGrpData.dataStamp;
          localGrpInfo2.grpMemberNum = String.valueOf(localGrpData.memberNum);
          localEntityManager.persist(localGrpInfo2);
        }
        else if (localGrpInfo.grpDataStamp != localGrpData.dataStamp)
        {
          localGrpInfo.grpID = String.valueOf(localGrpData.grpId);
          localGrpInfo.grpName = localGrpData.grpName;
          localGrpInfo.grpDataStamp = localGrpData.dataStamp;
          localGrpInfo.grpMemberNum = String.valueOf(localGrpData.memberNum);
          localEntityManager.update(localGrpInfo);
        }
      }
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    finally
    {
      localEntityManager.close();
    }
  }

  /**
   * Stores the list stamp only when it is nonzero, then makes sure each listed group id has a row.
   * Existing rows get an update with the same id, and nothing else changes.
   */
  public synchronized void saveGroupListStamp(ArrayList groupIds, long listStamp)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return;
    EntityManager localEntityManager = entityManagerFactory.createEntityManager();
    try
    {
      if (listStamp != 0L)
      {
        GrpListInfo localGrpListInfo2 = (GrpListInfo)localEntityManager.find(GrpListInfo.class, 1L);
        if (localGrpListInfo2 == null)
        {
          GrpListInfo localGrpListInfo3 = new GrpListInfo();
          localGrpListInfo3.CliGrpListStamp = listStamp;
          localEntityManager.persist(localGrpListInfo3);
        }
        else
        {
          localGrpListInfo2.CliGrpListStamp = listStamp;
          localEntityManager.update(localGrpListInfo2);
        }
      }
      for (Iterator iterator = groupIds.iterator(); iterator.hasNext(); )
      {
        Long groupId = (Long)iterator.next();
        GrpInfo localGrpInfo = (GrpInfo)localEntityManager.find(GrpInfo.class, String.valueOf(groupId));
        if (localGrpInfo == null)
        {
          GrpInfo localGrpInfo2 = new GrpInfo();
          localGrpInfo2.grpID = String.valueOf(groupId);
          localEntityManager.persist(localGrpInfo2);
        }
        else
        {
          localGrpInfo.grpID = String.valueOf(groupId);
          localEntityManager.update(localGrpInfo);
        }
      }
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    finally
    {
      localEntityManager.close();
    }
  }

  /**
   * Marks every unread row as read in the tables for a list of Pair values, each holding a uin and
   * an Integer istroop. The sqlite_master query drops names that have no table, so missing
   * conversations are skipped instead of failing the update.
   */
  public synchronized void markTablesRead(List conversations)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()) || (conversations == null) || (conversations.size() <= 0))
      return;
    int i = conversations.size();
    String str1 = "";
    for (int j = 0; j < i; j++)
    {
      // Builds an OR clause over the quoted table names. Two pairs give ` tbl_name ="A" or
      // tbl_name ="B"`, with no separator after the last one.
      String str2 = str1 + " tbl_name =";
      str1 = str2 + "\"" + MessageRecord.getTableName(((Integer)((Pair)conversations.get(j)).second).intValue(), (String)((Pair)conversations.get(j)).first) + "\"";
      if (j < i - 1)
        str1 = str1 + " or ";
    }
    if ((str1 != null) && (str1.trim().length() > 2))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        List tables = localEntityManager.rawQuery(Sqlite.class, "select distinct tbl_name from Sqlite_master where " + str1, (String[])null);
        if (tables != null)
        {
          Iterator iterator = tables.iterator();
          while (iterator.hasNext())
          {
            Sqlite localSqlite = (Sqlite)iterator.next();
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("isread", Boolean.valueOf(true));
            this.database.update(localSqlite.tbl_name, localContentValues, "isread=?", new String[] { "0" });
          }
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
  }

  /**
   * Builds one record from an offline C2C message and appends whatever was stored to results.
   * The return value reports a change to the friend list or to TroopSelfInfo, not whether the
   * message was saved.
   */
  public synchronized boolean saveSvcMessage(int index, SvcGetMsgInfo msgInfo, List results, boolean isVideo)
  {
    boolean contactsChanged = false;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        MessageRecord record = new MessageRecord();
        record.time = msgInfo.msgTime;
        record.msgtype = msgInfo.msgType;
        record.msgseq = msgInfo.msgSeq;
        record.shmsgseq = msgInfo.shMsgSeq;
        record.msgtag = "0";
        // A msgFlag of 1 marks the record with extraflag 3000, which later puts a resource-string
        // prefix on plain text.
        record.extraflag = (msgInfo.msgFlag == 1) ? 3000 : 0;
        if (record.time == 0L)
          record.msgid = System.currentTimeMillis();
        else
          record.msgid = (1000L * record.time + index);
        QQLog.d("", "mr.msgid = " + record.msgid);
        record.istroop = 0;
        record.selfuin = selfUin;
        record.frienduin = String.valueOf(msgInfo.fromUin);
        record.senderuin = String.valueOf(msgInfo.fromUin);
        // system notices are filed under the 10000 conversation
        if ((msgInfo.msgType >= 187) && (msgInfo.msgType <= 191))
        {
          msgInfo.fromUin = 10000L;
          record.frienduin = String.valueOf(msgInfo.fromUin);
          // For types 188 and 189, a sender who is not stored yet is added to friend group 0, and
          // one stored with groupid -1 is moved there. Group "0"'s friend counts go up only when
          // one of these changes was made.
          if ((msgInfo.msgType == 188) || (msgInfo.msgType == 189))
          {
            Friends localFriends = (Friends)localEntityManager.find(Friends.class, record.senderuin);
            if (localFriends == null)
            {
              localFriends = new Friends();
              localFriends.uin = record.senderuin;
              localFriends.groupid = 0;
              localFriends.datetime = System.currentTimeMillis();
              localEntityManager.persist(localFriends);
              contactsChanged = true;
            }
            else if (localFriends.groupid == -1)
            {
              localFriends.uin = record.senderuin;
              localFriends.groupid = 0;
              localFriends.datetime = System.currentTimeMillis();
              localEntityManager.update(localFriends);
              contactsChanged = true;
            }
            if (contactsChanged)
            {
              Groups localGroups = (Groups)localEntityManager.find(Groups.class, "0");
              if (localGroups != null)
              {
                localGroups.group_friend_count++;
                if (!localFriends.isOffline())
                  localGroups.group_online_friend_count++;
                localEntityManager.update(localGroups);
              }
            }
            // The type 3 friend notice is sent and contactsChanged is set for every 188 or 189
            // message, so such messages always return true even when the friend row was not
            // changed.
            ObserverData localObserverData1 = new ObserverData();
            localObserverData1.obj = localFriends;
            localObserverData1.type = 3;
            setChanged();
            notifyObservers(localObserverData1);
            contactsChanged = true;
          }
        }
        // With isVideo set, the text is fixed and marked read. For a sender who is not a
        // friend, the record is only handed to observers as type 8 with istroop 1000 and msgtag
        // "3", and nothing is stored. The early returns inside try still close the entity manager
        // in finally.
        if (isVideo)
        {
          record.msg = "\u4f60\u7684\u597d\u53cb\u7ed9\u4f60\u53d1\u4e86\u4e00\u6761\u89c6\u9891\u6d88\u606f";
          record.isread = true;
          Friends localFriends2 = (Friends)localEntityManager.find(Friends.class, record.frienduin);
          if ((localFriends2 == null) || (!localFriends2.isFriend()))
          {
            record.istroop = 1000;
            record.msgtag = "3";
            ObserverData localObserverData2 = new ObserverData();
            localObserverData2.obj = record;
            localObserverData2.type = 8;
            setChanged();
            notifyObservers(localObserverData2);
            return false;
          }
          // A video message from a friend stays in the one-to-one conversation, istroop 0.
          record.istroop = 0;
        }
        else if (MessageUtil.isTransFileMsg(msgInfo))
        {
          // analysisTransFileMsg fills in the record. A null result replaces both the record text
          // and the message content with a fixed error text.
          String str1 = MessageUtil.analysisTransFileMsg(msgInfo, record);
          if (str1 == null)
          {
            record.msg = "\u6587\u4ef6\u4f20\u8f93\u9519\u8bef";
            msgInfo.msgContent = "\u6587\u4ef6\u4f20\u8f93\u9519\u8bef".getBytes();
          }
          else
          {
            // This marker result ends the method without saving and returns false.
            if (str1.equalsIgnoreCase("msg_pic_double"))
              return false;
            record.msg = str1;
            if (msgInfo.fromUin != 0L)
            {
              record.frienduin = String.valueOf(msgInfo.fromUin);
              record.senderuin = String.valueOf(msgInfo.fromUin);
            }
          }
        }
        else if (ToolUtils.isTroopSystemMessage(msgInfo.msgType))
        {
          // Group system notices are filed under the 10000 conversation with extraflag 32769 and
          // the group code as sender. The raw body is kept as a hex string.
          String troopCode = String.valueOf(ToolUtils.getTroopCode(msgInfo.msgContent));
          record.frienduin = String.valueOf(10000L);
          record.extraflag = 32769;
          record.senderuin = troopCode;
          record.msg = HexUtil.bytes2HexStr(msgInfo.msgContent);
          // Types 85 and 36 also create a TroopSelfInfo row when the group has none. This row
          // links the group code to fromUin.
          if (((msgInfo.msgType == 85) || (msgInfo.msgType == 36)) && ((TroopSelfInfo)localEntityManager.find(TroopSelfInfo.class, troopCode) == null))
          {
            TroopSelfInfo localTroopSelfInfo = new TroopSelfInfo();
            localTroopSelfInfo.troopuin = ToolUtils.getTroopCodeLong(msgInfo.msgContent);
            localTroopSelfInfo.troopCode = msgInfo.fromUin;
            localEntityManager.persist(localTroopSelfInfo);
            contactsChanged = true;
          }
        }
        else if (msgInfo.msgType == 8)
        {
          // first 4 bytes: sender uin, next 4 bytes: troop uin, rest: text
          int i = msgInfo.msgContent.length;
          byte[] uinBytes = new byte[4];
          PkgTools.copyData(uinBytes, 0, msgInfo.msgContent, 0, 4);
          long senderUin = PkgTools.getLongData(uinBytes, 0);
          PkgTools.copyData(uinBytes, 0, msgInfo.msgContent, 4, 4);
          long troopUin = PkgTools.getLongData(uinBytes, 0);
          // The text is everything after the 8-byte header. A body shorter than 8 bytes gives a
          // negative array size, and the resulting exception is logged and nothing is saved.
          int textLength = i - 8;
          record.istroop = 1000;
          record.senderuin = String.valueOf(senderUin);
          record.option = String.valueOf(troopUin);
          byte[] textBytes = new byte[textLength];
          PkgTools.copyData(textBytes, 0, msgInfo.msgContent, 8, textLength);
          record.msg = new String(EmoWindow.encodeEmo(textBytes), "utf-8");
        }
        else
        {
          record.msg = new String(EmoWindow.encodeEmo(msgInfo.msgContent), "utf-8");
          // Plain text from a message flagged 3000 is prefixed with a string resource.
          if (record.extraflag == 3000)
            record.msg = BaseApplication.getContext().getString(2131427872) + record.msg;
        }
        // record.time was copied before this line, so a zero time on the record stays zero until
        // saveMessagesWithRecent fills it in.
        if (msgInfo.msgTime == 0)
          msgInfo.msgTime = (int)(System.currentTimeMillis() / 1000L);
        // Only records stored as new come back, so results gets nothing for a duplicate.
        MessageRecord[] saved = saveMessageRecord(record, true);
        if ((saved != null) && (saved.length > 0))
        {
          for (int k = 0; k < saved.length; k++)
            results.add(saved[k]);
        }
        QLog.v("push", "message " + record);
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
    return contactsChanged;
  }

  /**
   * Accepts a discussion message when its seq is higher than the stored one, or when the stored
   * seq is positive and the incoming one is negative. Otherwise it rejects. With 5 stored, 7 is
   * accepted, 3 and 5 are rejected, and -2 is accepted. After that, -5 is rejected and -1 is
   * accepted.
   */
  public boolean checkDiscussionMsgSeq(Long discussUin, Long seq)
  {
    boolean accepted = true;
    Long lastSeq = (Long)this.discussionMsgSeqs.get(discussUin);
    if (lastSeq == null)
      this.discussionMsgSeqs.put(discussUin, seq);
    else if ((lastSeq.longValue() < seq.longValue()) || ((lastSeq.longValue() > 0L) && (seq.longValue() < 0L)))
      this.discussionMsgSeqs.put(discussUin, seq);
    else
      accepted = false;
    QLog.out(this, "discussion msgseq:" + accepted + " local=" + lastSeq + " server=" + seq);
    return accepted;
  }

  /**
   * Works like checkTroopMsgSeq on Short values. Only an exact repeat of the last accepted seq for
   * the peer is rejected, and any other value replaces it.
   */
  public boolean checkC2cMsgSeq(Long peerUin, Short seq)
  {
    boolean accepted = true;
    Short lastSeq = (Short)this.c2cMsgSeqs.get(peerUin);
    if (lastSeq == null)
      this.c2cMsgSeqs.put(peerUin, seq);
    else if (lastSeq.intValue() != seq.intValue())
      this.c2cMsgSeqs.put(peerUin, seq);
    else
      accepted = false;
    QLog.out(this, "c2c msgseq:" + accepted + " local=" + lastSeq + " server=" + seq);
    return accepted;
  }

  /**
   * Checks sqlite_master for a table of exactly the trimmed name. An exception is swallowed and
   * gives false, the same as a missing table.
   */
  public boolean tableExists(String tableName)
  {
    boolean exists = false;
    if ((tableName != null) && (this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      try
      {
        String str = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
        Cursor cursor = this.database.rawQuery(str, new String[] { tableName.trim() });
        if ((cursor.moveToNext()) && (cursor.getInt(0) > 0))
          exists = true;
        if (cursor != null)
          cursor.close();
      }
      catch (Exception localException)
      {
      }
    }
    return exists;
  }

  /**
   * Messages whose seq fails the discussion check, and messages sent by accountUin, are dropped.
   * Returns null when nothing was parsed or saved.
   */
  public MessageRecord[] saveConfMsg(stConfMsgRecord confMsg, String accountUin)
  {
    MessageRecord[] saved = null;
    DiscussionMsg discussionMsg = DiscussionMsg.parseDiscussionMsgRecord(confMsg);
    if (discussionMsg != null)
    {
      QLog.out(this, "offlineMsg lFromUin=" + confMsg.fromUin + " msgType=" + confMsg.msgType + " discussUin=" + discussionMsg.discussUin + " senderUin=" + discussionMsg.senderUin + " dwMsgSeq=" + discussionMsg.msgSeq + " dwInfoSeq=" + discussionMsg.infoSeq + " font=" + discussionMsg.font);
      // The seq check runs before the sender check, so a message sent by the account itself still
      // advances the stored discussion seq even though it is not saved.
      if ((checkDiscussionMsgSeq(Long.valueOf(discussionMsg.discussUin), Long.valueOf(discussionMsg.msgSeq))) && (!Long.toString(discussionMsg.senderUin).equals(accountUin)))
      {
        List records = discussionMsg.toMessageRecords(confMsg, accountUin);
        saved = saveMessageList(records, true);
      }
    }
    return saved;
  }

  /**
   * Same flow as saveConfMsg for a pushed message, but the parse must also produce a non-null
   * body. This method is synchronized and saveConfMsg is not.
   */
  public synchronized MessageRecord[] saveDiscussionPush(MsgInfo msgInfo, String accountUin)
  {
    MessageRecord[] saved = null;
    DiscussionMsg discussionMsg = DiscussionMsg.parseDiscussionMsgRecord(msgInfo.msgType, msgInfo.msgContent);
    if ((discussionMsg != null) && (discussionMsg.msgBody != null))
    {
      QLog.out(this, "lFromUin=" + msgInfo.fromUin + " msgType=" + (int)msgInfo.msgType + " discussUin=" + discussionMsg.discussUin + " senderUin=" + discussionMsg.senderUin + " dwMsgSeq=" + discussionMsg.msgSeq + " dwInfoSeq=" + discussionMsg.infoSeq + " font=" + discussionMsg.font);
      if ((checkDiscussionMsgSeq(Long.valueOf(discussionMsg.discussUin), Long.valueOf(discussionMsg.msgSeq))) && (!Long.toString(discussionMsg.senderUin).equals(accountUin)))
      {
        List records = discussionMsg.toMessageRecords(msgInfo, accountUin);
        saved = saveMessageList(records, true);
      }
    }
    return saved;
  }

  /**
   * Wraps the single record in a one-element array so it can take the batch path. The result holds
   * the record only if it was new, plus any 9999 copy.
   */
  public MessageRecord[] saveMessageRecord(MessageRecord record, boolean updateRecent)
  {
    MessageRecord[] records = new MessageRecord[1];
    records[0] = record;
    return saveMessagesWithRecent(records, updateRecent);
  }

  /**
   * Builds a local file-send record whose text is the transfer protocol string made from fileName.
   * It is marked as sent and unread in an istroop 2000 table, and the recent list is updated.
   */
  public MessageRecord[] saveTransFileMsg(String senderUin, String friendUin, String fileName, int timestamp)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return null;
    String str = TransfileUtile.makeTransFileProtocolData(fileName, 0L, 4, true);
    MessageRecord record = new MessageRecord();
    record.selfuin = selfUin;
    record.frienduin = friendUin;
    record.senderuin = senderUin;
    record.msg = str;
    record.time = timestamp;
    record.isread = false;
    record.issend = true;
    record.msgseq = timestamp;
    record.shmsgseq = timestamp;
    record.istroop = 2000;
    record.msgstatus = 0;
    return saveMessageRecord(record, true);
  }

  /**
   * Turns fetched roaming history into read records with option "1" in the friend's one-to-one
   * table. The recent list is not updated. msgid is time*1000 plus the list index, so time 500 at
   * index 3 gives 500003.
   */
  public synchronized MessageRecord[] saveRomingMsgs(String friendUin, ArrayList msgRecords)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return null;
    MessageRecord[] records = new MessageRecord[msgRecords.size()];
    for (int i = 0; i < msgRecords.size(); i++)
    {
      MsgRecord msgRecord = (MsgRecord)msgRecords.get(i);
      MessageRecord record = new MessageRecord();
      record.selfuin = selfUin;
      record.frienduin = friendUin;
      record.senderuin = String.valueOf(msgRecord.senderUin);
      record.msgtag = "0";
      try
      {
        // If the roaming voice parser does not handle the body, it is decoded as emoticon-encoded
        // UTF-8 text. If the text is still empty, a fixed placeholder is used.
        if (MessageUtil.analysisTransFriendsRomingPttMsg(msgRecord.msgContent, record) == null)
          record.msg = new String(EmoWindow.encodeEmo(msgRecord.msgContent), "utf-8");
        if ((record.msg == null) || (record.msg.length() == 0))
          record.msg = "[\u56fe\u7247]";
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        localUnsupportedEncodingException.printStackTrace();
      }
      record.msgtype = msgRecord.msgType;
      record.isread = true;
      // A record counts as sent when the roaming sender is the logged-in account.
      if (selfUin.equals(record.senderuin))
        record.issend = true;
      else
        record.issend = false;
      record.shmsgseq = msgRecord.shMsgSeq;
      record.istroop = 0;
      record.time = msgRecord.msgTime;
      record.msgstatus = 0;
      record.option = "1";
      record.msgseq = msgRecord.msgSeq;
      if (record.time == 0L)
        record.msgid = System.currentTimeMillis();
      else
        record.msgid = (1000L * record.time + i);
      records[i] = record;
    }
    return saveMessagesWithRecent(records, false);
  }

  /**
   * Copies the list into an array for saveMessagesWithRecent. A null or empty list gives null, not
   * an empty array.
   */
  public MessageRecord[] saveMessageList(List records, boolean updateRecent)
  {
    MessageRecord[] saved = null;
    if ((records != null) && (records.size() > 0) && (this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      MessageRecord[] recordArray = new MessageRecord[records.size()];
      records.toArray(recordArray);
      saved = saveMessagesWithRecent(recordArray, updateRecent);
    }
    return saved;
  }

  /**
   * Persists records directly with persistOrReplace. Unlike saveMessagesWithRecent, there is no
   * duplicate check, no observer notice and no recent-list update. Null entries are skipped, and
   * missing time, msgseq and msgid are filled with the current time.
   */
  public synchronized MessageRecord[] addMessages(MessageRecord[] records)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return null;
    ArrayList localArrayList = new ArrayList();
    try
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      EntityTransaction localEntityTransaction = localEntityManager.getTransaction();
      localEntityTransaction.begin();
      try
      {
        int j = records.length;
        for (int i = 0; i < j; i++)
        {
          MessageRecord record = records[i];
          if (record != null)
          {
            if (record.time == 0L)
              record.time = (System.currentTimeMillis() / 1000L);
            if (record.msgseq == 0)
              record.msgseq = (int)record.time;
            if (record.msgid <= 0L)
              record.msgid = System.currentTimeMillis();
            localEntityManager.persistOrReplace(record);
            localArrayList.add(record);
          }
        }
        localEntityTransaction.commit();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      finally
      {
        localEntityTransaction.end();
        localEntityManager.close();
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    // Returns an empty array, not null, when nothing was added. Null is returned only when the
    // database is closed.
    return (MessageRecord[])localArrayList.toArray(new MessageRecord[0]);
  }

  /**
   * Core save path for every message batch. The whole batch runs in one entity transaction, and
   * the array that comes back holds only records that saveMessage stored as new, plus the copies
   * made for conversation 9999. Duplicates are left out. When updateRecent is true, each record
   * also refreshes the recent-contacts list.
   */
  public synchronized MessageRecord[] saveMessagesWithRecent(MessageRecord[] records, boolean updateRecent)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return null;
    ArrayList saved = new ArrayList();
    try
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      EntityTransaction localEntityTransaction = localEntityManager.getTransaction();
      localEntityTransaction.begin();
      try
      {
        for (MessageRecord record : records)
        {
          if (record == null)
            continue;
          // Time is filled in seconds, and msgseq then copies it. Time 0 at wall-clock second 1000
          // gives time 1000 and msgseq 1000.
          if (record.time == 0L)
            record.time = (System.currentTimeMillis() / 1000L);
          if (record.msgseq == 0)
            record.msgseq = (int)record.time;
          if (record.msg != null)
          {
            // turn lone '\r' into '\n' but keep the "\u0014\r" pair intact
            String str = String.copyValueOf(new char[] { '\024', '\r' });
            record.msg = record.msg.replace(str, ".~!@1Tg#$%.").replace('\r', '\n').replace(".~!@1Tg#$%.", str);
          }
          if (record.msgid <= 0L)
          {
            record.msgid = System.currentTimeMillis();
            QQLog.e("QQMessageFacade", "addMessage add message error happen .... mr.msgid = " + record.msgid);
          }
          // A record in conversation 9999 first removes every earlier row from the same sender in
          // that table. It then gets a copy filed under the sender in an istroop 1001 table, with
          // senderuin "9999". saveMessage never checks 1001 records for duplicates, so the copy is
          // always persisted and always returned.
          if (String.valueOf(9999L).equals(record.frienduin))
          {
            List senderRecords = localEntityManager.query(MessageRecord.class, record.getTableName(), false, "senderuin=?", new String[] { record.senderuin }, null, null, null, null);
            if (senderRecords != null)
            {
              Iterator iterator = senderRecords.iterator();
              while (iterator.hasNext())
                localEntityManager.remove((MessageRecord)iterator.next());
            }
            MessageRecord copy = new MessageRecord();
            copy.msgid = record.msgid;
            copy.msgseq = record.msgseq;
            copy.selfuin = record.selfuin;
            copy.senderuin = String.valueOf(9999L);
            copy.frienduin = record.senderuin;
            copy.msg = record.msg;
            copy.time = record.time;
            copy.istroop = 1001;
            copy.issend = record.issend;
            copy.isread = record.isread;
            copy.msgstatus = record.msgstatus;
            saveMessage(copy, localEntityManager);
            saved.add(copy);
          }
          String str2 = "";
          String str1;
          // For istroop 1000, str1 is the sender and str2 the group code stored in the recent
          // entry. A sent record gets str2 from troopUinCache or, failing that, from TroopSelfInfo
          // by troopCode. A received record takes str2 from its option field.
          if (record.istroop == 1000)
          {
            str1 = record.senderuin;
            if (record.issend)
            {
              if (this.troopUinCache.get(str1) != null)
              {
                str2 = (String)this.troopUinCache.get(str1);
              }
              else
              {
                List selfInfos = localEntityManager.queryEntities(TroopSelfInfo.class, false, "troopCode=? ", new String[] { str1 }, null, null, null, null);
                TroopSelfInfo localTroopSelfInfo;
                // Only a database hit writes the found troopuin into record.option and caches it.
                // A miss leaves str2 empty.
                if ((selfInfos != null) && (selfInfos.size() > 0) && ((localTroopSelfInfo = (TroopSelfInfo)selfInfos.get(0)) != null))
                {
                  str2 = String.valueOf(localTroopSelfInfo.troopuin);
                  record.option = str2;
                  this.troopUinCache.put(str1, str2);
                }
                else
                {
                  str2 = "";
                }
              }
            }
            else
            {
              str2 = record.option;
            }
          }
          else
          {
            str1 = "";
          }
          // The record is stored, or recognised as a duplicate, before the recent entry is
          // written. Both writes use the same transaction.
          boolean isNew = saveMessage(record, localEntityManager);
          if (updateRecent)
          {
            RecentUser localRecentUser = new RecentUser();
            localRecentUser.uin = record.frienduin;
            localRecentUser.type = record.istroop;
            // Except for groups, istroop 1, any existing recent entry with this uin is removed
            // before persistOrReplace writes the new one with the record's time.
            if (record.istroop != 1)
            {
              RecentUser localRecentUser2 = (RecentUser)localEntityManager.find(RecentUser.class, record.frienduin);
              if (localRecentUser2 != null)
                localEntityManager.remove(localRecentUser2);
            }
            if (record.istroop == 1000)
            {
              localRecentUser.troopuin = str1;
              localRecentUser.troopcode = str2;
            }
            try
            {
              localRecentUser.tm = record.time;
            }
            catch (Throwable localThrowable)
            {
              localThrowable.printStackTrace();
            }
            localEntityManager.persistOrReplace(localRecentUser);
            notifyObservers(localRecentUser);
          }
          record.getId();
          // Called for every record whether or not it was new. Only new records enter the result.
          setChanged();
          if (isNew)
            saved.add(record);
        }
        // One commit covers the whole batch. If a record throws, commit is skipped and end in
        // finally closes the transaction.
        localEntityTransaction.commit();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      finally
      {
        localEntityTransaction.end();
        localEntityManager.close();
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    return (MessageRecord[])saved.toArray(new MessageRecord[0]);
  }

  /**
   * Counts unread rows that also carry msgtag "1". It returns 0 on a closed database or a failed
   * query.
   */
  public int getUnreadTagCount(int istroop, String uin)
  {
    int count = 0;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      String tableName = MessageRecord.getTableName(istroop, uin);
      try
      {
        Cursor cursor = this.database.query(tableName, null, "isread=? and msgtag=?", new String[] { "0", "1" }, null, null, null);
        if (cursor != null)
        {
          int j = cursor.getCount();
          cursor.close();
          count = j;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return count;
  }

  /**
   * Deletes every row in the conversation table and returns the count. It returns -1 when the
   * database is closed or the delete throws.
   */
  public int deleteAllMessages(String uin, int istroop)
  {
    int deleted = -1;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      try
      {
        String tableName = MessageRecord.getTableName(istroop, uin);
        deleted = this.database.delete(tableName, null, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return deleted;
  }

  /**
   * Marks unread rows as read in every table matched by the same LIKE pattern as clearAllMessages.
   * Each table is updated on its own, with no shared transaction.
   */
  public void markAllRead()
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        List tables = localEntityManager.rawQuery(Sqlite.class, "select distinct tbl_name from Sqlite_master where tbl_name like \"mr_%\"", (String[])null);
        if (tables != null)
        {
          Iterator iterator = tables.iterator();
          while (iterator.hasNext())
          {
            Sqlite localSqlite = (Sqlite)iterator.next();
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("isread", Boolean.valueOf(true));
            this.database.update(localSqlite.tbl_name, localContentValues, "isread=?", new String[] { "0" });
          }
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
  }

  /**
   * Removes the group row and all of its member rows, then empties the istroop 2000 table named
   * after the group id. An exception partway through leaves the earlier removals in place.
   */
  public synchronized void deleteGroup(long groupId)
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        GrpInfo localGrpInfo = (GrpInfo)localEntityManager.find(GrpInfo.class, String.valueOf(groupId));
        if (localGrpInfo != null)
          localEntityManager.remove(localGrpInfo);
        for (GrpMemberInfo localGrpMemberInfo : (List<GrpMemberInfo>)localEntityManager.queryEntities(GrpMemberInfo.class, false, "grpID=? ", new String[] { String.valueOf(groupId) }, null, null, null, null))
          localEntityManager.remove(localGrpMemberInfo);
        String tableName = MessageRecord.getTableName(2000, String.valueOf(groupId));
        this.database.execSQL("delete from " + tableName);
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
  }

  public MessageRecord[] saveMemberChangedMsg(MsgInfo msgInfo, String accountUin)
  {
    MessageRecord[] saved = null;
    MemberChangedMsg memberChange = MemberChangedMsg.parseMemberChangedMsg(msgInfo);
    // A change of type 1 whose operator and member are the same uin is not recorded and gives
    // null.
    if ((memberChange != null) && ((memberChange.changeType != 1) || (memberChange.operatorUin != memberChange.memberUin)))
    {
      MessageRecord record = new MessageRecord();
      record.selfuin = accountUin;
      record.frienduin = Long.toString(memberChange.discussUin);
      record.extraflag = memberChange.changeType;
      // msgid is the raw message time, not time*1000 as in the other save paths.
      record.msgid = msgInfo.msgTime;
      if (memberChange.changeType == 1)
      {
        record.senderuin = Long.toString(memberChange.operatorUin);
        record.option = Long.toString(memberChange.memberUin);
      }
      else if (memberChange.changeType == 2)
      {
        record.senderuin = Long.toString(memberChange.memberUin);
      }
      // stored with a negative seq
      record.shmsgseq = msgInfo.shMsgSeq < 0 ? (int)msgInfo.shMsgSeq : -msgInfo.shMsgSeq;
      record.msgtype = msgInfo.msgType;
      record.time = msgInfo.msgTime;
      record.isread = false;
      record.msgseq = ((int)msgInfo.msgSeq);
      record.istroop = 2000;
      QLog.out(this, "lFromUin=" + msgInfo.fromUin + " msgType=" + (int)msgInfo.msgType + " discussUin=" + memberChange.discussUin + " senderUin=" + record.senderuin + " dwMsgSeq=" + record.shmsgseq + " time=" + record.time);
      saved = saveMessageRecord(record, true);
    }
    return saved;
  }

  /**
   * Returns {listChanged, stampsChanged}. A new GrpListInfo row gives {true, true}. The list flag
   * is true only when the incoming list stamp is nonzero and differs from the stored one. The
   * stamps flag is false only when the data stamp and the arch stamp both already match. Null
   * means the database was closed or an exception occurred.
   */
  public synchronized boolean[] updateGroupListStamps(UserAlterGrpInfo alterInfo)
  {
    boolean stampsChanged = true;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        GrpListInfo localGrpListInfo = (GrpListInfo)localEntityManager.find(GrpListInfo.class, 1L);
        boolean listChanged;
        if (localGrpListInfo == null)
        {
          GrpListInfo localGrpListInfo2 = new GrpListInfo();
          localGrpListInfo2.CliGrpListStamp = alterInfo.grpListStamp;
          localGrpListInfo2.CliGrpDataStamp = alterInfo.grpDataStamp;
          localGrpListInfo2.CliGrpArchStamp = alterInfo.grpArchStamp;
          localEntityManager.persist(localGrpListInfo2);
          listChanged = true;
        }
        else
        {
          if ((alterInfo.grpListStamp != 0L) && (localGrpListInfo.CliGrpListStamp != alterInfo.grpListStamp))
          {
            localGrpListInfo.CliGrpListStamp = alterInfo.grpListStamp;
            listChanged = true;
          }
          else
          {
            listChanged = false;
          }
          if ((localGrpListInfo.CliGrpDataStamp == alterInfo.grpDataStamp) && (localGrpListInfo.CliGrpArchStamp == alterInfo.grpArchStamp))
          {
            stampsChanged = false;
          }
          else
          {
            localGrpListInfo.CliGrpDataStamp = alterInfo.grpDataStamp;
            localGrpListInfo.CliGrpArchStamp = alterInfo.grpArchStamp;
          }
          localEntityManager.update(localGrpListInfo);
        }
        // Example: stored (list 4, data 7, arch 2) and incoming (0, 7, 3) give {false, true}. The
        // list stamp stays 4, and arch becomes 3.
        return new boolean[] { listChanged, stampsChanged };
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
   * Deletes only the rows whose frienduin equals uin, inside a raw transaction, and returns the
   * count. It returns -1 when the database is closed or the delete fails.
   */
  public synchronized int deleteFriendMessages(String uin, int istroop)
  {
    int deleted = -1;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      this.database.beginTransaction();
      try
      {
        String tableName = MessageRecord.getTableName(istroop, uin);
        deleted = this.database.delete(tableName, "frienduin=?", new String[] { uin });
        this.database.setTransactionSuccessful();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        this.database.endTransaction();
      }
    }
    return deleted;
  }

  /**
   * Returns the larger of the highest stored shmsgseq and the value saved in preferences under the
   * uin. The preference key ignores istroop. It returns 0 when the table is missing, even if
   * preferences hold a value.
   */
  public long getLastShmsgSeq(int istroop, String uin)
  {
    int seq = 0;
    if ((this.database != null) && (this.database.isOpen()) && (this.entityManagerFactory != null) && (this.entityManagerFactory.isOpen()))
    {
      Cursor cursor = null;
      try
      {
        EntityManager localEntityManager = this.entityManagerFactory.createEntityManager();
        String tableName = MessageRecord.getTableName(istroop, uin);
        boolean hasTable;
        try
        {
          hasTable = localEntityManager.hasTable(tableName);
        }
        finally
        {
          localEntityManager.close();
        }
        if (!hasTable)
          return 0L;
        // Reads the single highest shmsgseq from the table. With a stored maximum of 40 and a
        // preference of 45 the result is 45, and an empty table returns the preference value.
        String sql = "select shmsgseq from " + tableName + " order by shmsgseq DESC limit 1;";
        cursor = this.database.rawQuery(sql, null);
        // the locally saved seq wins when it is newer than the stored messages
        int savedSeq = new MsfQQSharedPre(selfUin).getSharePreInt(uin, 0);
        if ((cursor != null) && (cursor.moveToFirst()))
        {
          seq = cursor.getInt(0);
          if (savedSeq > seq)
            seq = savedSeq;
        }
        else
        {
          seq = savedSeq;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        if (cursor != null)
          cursor.close();
      }
    }
    return seq;
  }

  /**
   * Deletes every row of the recent-user table. Exceptions are logged.
   */
  public void clearRecentUsers()
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      try
      {
        String str = new RecentUser().getTableName();
        this.database.delete(str, null, null);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Counts every row of the conversation table by opening a cursor over the whole table. Unlike
   * the other readers, it does not check whether the database is open first.
   */
  public int getMessageCount(String uin, int istroop)
  {
    MessageRecord record = new MessageRecord();
    record.frienduin = uin;
    record.istroop = istroop;
    String tableName = record.getTableName();
    EntityManager localEntityManager = entityManagerFactory.createEntityManager();
    Cursor cursor = localEntityManager.queryCursor(false, tableName, null, null, null, null, null, null, null);
    int count = 0;
    if (cursor != null)
    {
      count = cursor.getCount();
      cursor.close();
    }
    localEntityManager.close();
    return count;
  }

  /**
   * In the 10000 system-notice table (istroop 0), sets flag on rows from senderUin whose extraflag
   * is still 0. Rows that already carry a flag, such as 32769, are left as they are.
   */
  public void updateExtraFlag(String senderUin, int flag)
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      String tableName = MessageRecord.getTableName(0, String.valueOf(10000L));
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        if (!localEntityManager.hasTable(tableName))
          return;
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
      finally
      {
        localEntityManager.close();
      }
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("extraflag", Integer.valueOf(flag));
      try
      {
        if (this.database != null)
          this.database.update(tableName, localContentValues, "senderuin=? and extraflag=? ", new String[] { senderUin, "0" });
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
    }
  }

  /**
   * Drops both references without closing them. After this, every method that checks them returns
   * its default value.
   */
  @Override
  public void release()
  {
    if (this.database != null)
      this.database = null;
    this.entityManagerFactory = null;
  }
}
