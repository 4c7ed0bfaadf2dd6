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

/**
 * Observable store for message records, recent contacts and group data in one account's SQLite
 * database. Almost every public method first checks that the database and the factory are open,
 * and otherwise returns its fallback (null, -1, 0, false or nothing) without touching storage.
 * Observer type codes used here: 0 new message, 9 record set back to unread, 1 single-field
 * update, 3 friend change, 8 unsaved notice.
 */
public class QQMessageFacade extends StorageObservable
{
  public static final String GRPTEMP = "grpTemp";
  private SQLiteDatabase database = null;
  /**
   * Maps the senderuin of sent istroop 1000 messages to the troopuin found in TroopSelfInfo.
   * Entries are only ever added, never cleared.
   */
  private Map troopUinCache = new HashMap();

  /**
   * Last seq seen per discussion, per troop and per C2C peer. These maps are memory only and reset
   * with each instance.
   */
  private HashMap discussionMsgSeqs = new HashMap();

  private HashMap troopMsgSeqs = new HashMap();

  private HashMap c2cMsgSeqs = new HashMap();
  /**
   * The constructor always overwrites this with the stored "first_login" value, which is 0 when
   * absent.
   */
  int firstLogin = 1;

  /**
   * The database is opened only when both the factory and the account are non-null. Otherwise it
   * stays null and every guarded method returns its fallback.
   */
  public QQMessageFacade(Context paramContext, String uin, EntityManagerFactory factory)
  {
    super(paramContext, uin, factory);
    if ((factory != null) && (uin != null))
      this.database = factory.build(uin).getWritableDatabase();
    this.firstLogin = new MsfQQSharedPre(uin).getSharePreInt("first_login", 0);
    QQLog.d("", "loginTag login = " + this.firstLogin);
  }

  /**
   * Returns true only when a new row was written. An existing row counts as the same message when
   * msgid, senderuin, shmsgseq and msgtype all match. The caller owns the transaction and the
   * entity manager.
   */
  private boolean saveMessage(MessageRecord record, EntityManager entityManager)
  {
    boolean saved;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      MessageRecord storedRecord = null;
      // The duplicate lookup runs only when the table already exists, the type is not 1001 and the
      // conversation is not 10000. In every other case the record goes straight to
      // persistOrReplace.
      if ((entityManager.hasTable(record.getTableName())) && (record.istroop != 1001) && (!String.valueOf(10000L).equalsIgnoreCase(record.frienduin)))
      {
        Cursor localCursor = this.database.query(record.getTableName(), null, "msgid=? and senderuin=? and shmsgseq=? and msgtype=?", new String[] { String.valueOf(record.msgid), record.senderuin, String.valueOf(record.shmsgseq), String.valueOf(record.msgtype) }, null, null, null, null);
        if ((localCursor != null) && (localCursor.getCount() > 0))
        {
          // If several rows match, the loop keeps the values of the last one. Only its existence,
          // its isread flag and its roaming state are used below.
          storedRecord = new MessageRecord();
          while (localCursor.moveToNext())
          {
            long l1 = localCursor.getLong(localCursor.getColumnIndexOrThrow("_id"));
            long l2 = localCursor.getLong(localCursor.getColumnIndexOrThrow("msgid"));
            String str1 = localCursor.getString(localCursor.getColumnIndexOrThrow("senderuin"));
            int i = localCursor.getInt(localCursor.getColumnIndexOrThrow("shmsgseq"));
            int j = localCursor.getInt(localCursor.getColumnIndexOrThrow("msgtype"));
            String str2 = localCursor.getString(localCursor.getColumnIndexOrThrow("option"));
            int k = localCursor.getInt(localCursor.getColumnIndexOrThrow("isread"));
            storedRecord.setId(l1);
            storedRecord.msgid = l2;
            storedRecord.senderuin = str1;
            storedRecord.shmsgseq = i;
            storedRecord.msgtype = j;
            storedRecord.option = str2;
            storedRecord.isread = (k != 0);
          }
        }
        if (localCursor != null)
          localCursor.close();
      }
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
        // A stored roaming copy that is already read is set back to unread when the same message
        // arrives unread again. This update matches on time instead of msgid, so every row sharing
        // time, sender, seq and type is reset, not only the row found above.
        if ((storedRecord.isread) && (!record.isread) && (storedRecord.isRomingMsg()))
        {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("isread", "0");
          QQLog.d("QQMessageFacade", "update message in save => count = " + this.database.update(record.getTableName(), localContentValues, "time=? and senderuin=? and shmsgseq=? and msgtype=?", new String[] { String.valueOf(record.time), String.valueOf(record.senderuin), String.valueOf(record.shmsgseq), String.valueOf(record.msgtype) }));
          ObserverData localObserverData1 = new ObserverData();
          localObserverData1.obj = record;
          localObserverData1.type = 9;
          setChanged();
          notifyObservers(localObserverData1);
        }
        // Duplicates return false, so saveMessagesWithRecent leaves them out of its result even
        // when the unread reset above ran.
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
   * Rejects only an exact repeat of the last seq seen for the group. Any other value, lower or
   * higher, is accepted and becomes the new last value. Example: 5 then 5 gives false, 5 then 3
   * gives true. The map lives only in memory, so a new instance accepts everything once.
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
   * Counts rows with isread 0. Returns 0 when storage is closed or the query throws, for example
   * when the table does not exist.
   */
  public int getUnreadCount(int istroop, String uin)
  {
    int count = 0;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      String tableName = MessageRecord.getTableName(istroop, uin);
      try
      {
        Cursor localCursor = this.database.query(tableName, null, "isread=?", new String[] { "0" }, null, null, null);
        if (localCursor != null)
        {
          int j = localCursor.getCount();
          localCursor.close();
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
    return ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
        ? (deleteAll ? deleteMessagesWhere(istroop, uin, null, null) : deleteMessagesWhere(istroop, uin, "_id=?", new String[] { String.valueOf(rowId) }))
        : -1;
  }

  /**
   * A null where clause deletes every row of the table. Returns the number of rows deleted, or -1
   * when storage is closed or the delete throws.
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
   * The values must match, in count and order, the comma-split column names of MessageRecord's
   * uniqueConstraints annotation. Names are used exactly as split, spaces included. A missing
   * annotation throws before the open check.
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
        if (j == columns.length - 1)
          where.append("=?");
        else
          where.append("=? and ");
      }
      // The delete runs in its own transaction. If it throws, nothing is deleted and -1 is
      // returned.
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
   * Marks as read the rows of this self/friend pair that are still unread. The table is chosen
   * from the friend uin and istroop through a throwaway record. Returns the row count, or -1 on
   * failure.
   */
  public synchronized int markAsRead(String accountUin, String friendUin, int istroop)
  {
    int updated = -1;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      this.database.beginTransaction();
      try
      {
        MessageRecord localMessageRecord = new MessageRecord();
        localMessageRecord.frienduin = friendUin;
        localMessageRecord.selfuin = accountUin;
        localMessageRecord.istroop = istroop;
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("isread", Integer.valueOf(1));
        updated = this.database.update(localMessageRecord.getTableName(), localContentValues, "selfuin=? and frienduin=? and isread=0 ", new String[] { accountUin, friendUin });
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
   * Works on the troop (type 1) table of the given uin. true gives the smallest and false the
   * largest non-negative shmsgseq. Negative seqs are never counted. It returns 0 when storage is
   * closed or the table is missing.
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
        // The early return still runs the finally block, so the entity manager is closed either
        // way.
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
      String sql = smallest ? "select min(shmsgseq) as shmsgseqvalue from " + tableName + " where shmsgseq>=0" : "select max(shmsgseq) as shmsgseqvalue from " + tableName + " where shmsgseq>=0";
      try
      {
        Cursor localCursor = this.database.rawQuery(sql, null);
        if (localCursor != null)
        {
          int j = localCursor.moveToNext() ? localCursor.getInt(localCursor.getColumnIndexOrThrow("shmsgseqvalue")) : 0;
          localCursor.close();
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
   * Splits one pushed group message into one MessageRecord per content segment and saves them as
   * new and unread. Returns null when storage is closed, the request is null, the seq repeats the
   * last one seen for the group, or nothing new was stored.
   */
  public synchronized ArrayList saveGroupPushMsg(RequestPushGroupMsg paramRequestPushGroupMsg)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()) || (paramRequestPushGroupMsg == null))
      return null;
    QQLog.out(this, "GroupReceiveMsg lUin=" + paramRequestPushGroupMsg.uin + " lGroupCode=" + paramRequestPushGroupMsg.groupCode + " GType=" + (int)paramRequestPushGroupMsg.groupType + " lSenderUin=" + paramRequestPushGroupMsg.senderUin + " lsMsgSeq=" + paramRequestPushGroupMsg.msgSeq + " GCard=" + paramRequestPushGroupMsg.groupCard + " cType=" + (int)paramRequestPushGroupMsg.cType + " strService=" + paramRequestPushGroupMsg.strService + " strCmd=" + paramRequestPushGroupMsg.strCmd);
    if (!checkTroopMsgSeq(Long.valueOf(paramRequestPushGroupMsg.groupCode), Long.valueOf(paramRequestPushGroupMsg.msgSeq)))
      return null;
    int offset = 0;
    ArrayList records = new ArrayList();
    HashMap localHashMap = new HashMap();
    int contentLength = paramRequestPushGroupMsg.msgContent.length;
    boolean reversed = false;
    // transTroopPhotoToMsg returns the next offset into msgContent, and that offset drives the
    // loop. Empty content produces no records, so the method returns null.
    while (offset < contentLength)
    {
      MessageRecord localMessageRecord = new MessageRecord();
      localMessageRecord.selfuin = selfUin;
      localMessageRecord.frienduin = String.valueOf(paramRequestPushGroupMsg.groupCode);
      localMessageRecord.senderuin = String.valueOf(paramRequestPushGroupMsg.senderUin);
      localMessageRecord.time = paramRequestPushGroupMsg.msgTime;
      localMessageRecord.msgtype = paramRequestPushGroupMsg.groupType;
      localMessageRecord.msgseq = paramRequestPushGroupMsg.msgTime;
      localMessageRecord.shmsgseq = (int)paramRequestPushGroupMsg.msgSeq;
      // The group's latest shmsgseq goes to shared preferences, keyed by the group uin, before the
      // save. getLastShmsgSeq reads it back, and the value stays even if every record turns out to
      // be a duplicate.
      new MsfQQSharedPre(selfUin).saveSharePreInt(localMessageRecord.frienduin, localMessageRecord.shmsgseq);
      localMessageRecord.istroop = 1;
      localMessageRecord.isread = false;
      if (localMessageRecord.senderuin.equalsIgnoreCase(selfUin))
        localMessageRecord.issend = true;
      else
        localMessageRecord.issend = false;
      localMessageRecord.msgstatus = 0;
      localMessageRecord.msgtag = "0";
      // With no server time, msgid falls back to the current milliseconds. Segments parsed within
      // the same millisecond then share an id.
      if (localMessageRecord.time == 0L)
      {
        localMessageRecord.msgid = System.currentTimeMillis();
      }
      else
      {
        // messages sharing time and seq get consecutive ids
        Pair localPair = new Pair(localMessageRecord.frienduin, Integer.valueOf(localMessageRecord.shmsgseq));
        Integer localInteger = (Integer)localHashMap.get(localPair);
        if (localInteger != null)
        {
          int k = localInteger.intValue() + 1;
          // Example: time 1300000000 and three segments of one seq give msgids 1300000000000,
          // 1300000000001 and 1300000000002.
          localMessageRecord.msgid = (1000L * localMessageRecord.time + k);
          localHashMap.put(localPair, Integer.valueOf(k));
        }
        else
        {
          localMessageRecord.msgid = (1000L * localMessageRecord.time);
          localHashMap.put(localPair, Integer.valueOf(0));
        }
      }
      try
      {
        offset = MessageUtil.transTroopPhotoToMsg(paramRequestPushGroupMsg.msgContent, localMessageRecord, offset, localMessageRecord.frienduin);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        break;
      }
      records.add(localMessageRecord);
      // If any segment carries msgtag "1", the batch is saved in reverse order and the result is
      // reversed back. Segments A, B, C are then stored as C, B, A, and the caller gets A, B, C,
      // minus duplicates.
      if (localMessageRecord.msgtag.equalsIgnoreCase("1"))
        reversed = true;
      if (offset >= contentLength)
        break;
    }
    MessageUtil.groupfileInfo.clear();
    if ((records != null) && (records.size() > 0))
    {
      ArrayList result = new ArrayList();
      ArrayList toSave = new ArrayList();
      if (reversed)
      {
        for (int k = -1 + records.size(); k >= 0; k--)
          toSave.add(records.get(k));
      }
      else
      {
        toSave.addAll(records);
      }
      MessageRecord[] saved = saveMessageList(toSave, true);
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
      stGroupMsgRecord localstGroupMsgRecord = (stGroupMsgRecord)groupMsgs.get(i);
      QQLog.out(this, i + " stGroupMsgRecord groupCode=" + localstGroupMsgRecord.groupCode + " GType=" + (int)localstGroupMsgRecord.groupType + " SenderUin=" + localstGroupMsgRecord.senderUin + " MsgSeq=" + localstGroupMsgRecord.msgSeq + " MsgTime=" + localstGroupMsgRecord.msgTime);
      if (checkTroopMsgSeq(Long.valueOf(localstGroupMsgRecord.groupCode), Long.valueOf(localstGroupMsgRecord.msgSeq)))
      {
        int offset = 0;
        int contentLength = localstGroupMsgRecord.msgContent.length;
        if (contentLength == 0)
        {
          localstGroupMsgRecord.msgContent = localstGroupMsgRecord.msgText.getBytes();
          contentLength = localstGroupMsgRecord.msgContent.length;
        }
        ArrayList segments = new ArrayList();
        // The offset returned by transTroopPhotoToMsg advances the loop. Once it reaches or passes
        // the content length, the loop ends at the break below.
        while (offset != contentLength)
        {
          MessageRecord localMessageRecord = new MessageRecord();
          localMessageRecord.selfuin = selfUin;
          localMessageRecord.frienduin = String.valueOf(localstGroupMsgRecord.groupCode);
          localMessageRecord.senderuin = String.valueOf(localstGroupMsgRecord.senderUin);
          localMessageRecord.time = localstGroupMsgRecord.msgTime;
          localMessageRecord.msgtype = localstGroupMsgRecord.groupType;
          localMessageRecord.msgseq = localstGroupMsgRecord.msgTime;
          localMessageRecord.msgtag = "0";
          localMessageRecord.shmsgseq = (int)localstGroupMsgRecord.msgSeq;
          if (localMessageRecord.time == 0L)
          {
            localMessageRecord.msgid = System.currentTimeMillis();
          }
          else
          {
            Pair localPair = new Pair(localMessageRecord.frienduin, Integer.valueOf(localMessageRecord.shmsgseq));
            Integer localInteger = (Integer)localHashMap.get(localPair);
            if (localInteger != null)
            {
              int m = localInteger.intValue() + 1;
              localMessageRecord.msgid = (1000L * localMessageRecord.time + m);
              localHashMap.put(localPair, Integer.valueOf(m));
            }
            else
            {
              localMessageRecord.msgid = (1000L * localMessageRecord.time);
              localHashMap.put(localPair, Integer.valueOf(0));
            }
          }
          if (isNew)
          {
            new MsfQQSharedPre(selfUin).saveSharePreInt(localMessageRecord.frienduin, localMessageRecord.shmsgseq);
            localMessageRecord.isread = false;
          }
          else
          {
            localMessageRecord.isread = true;
            localMessageRecord.option = "1";
          }
          localMessageRecord.istroop = 1;
          localMessageRecord.msgstatus = 0;
          if (localMessageRecord.senderuin.equalsIgnoreCase(selfUin))
            localMessageRecord.issend = true;
          else
            localMessageRecord.issend = false;
          try
          {
            offset = MessageUtil.transTroopPhotoToMsg(localstGroupMsgRecord.msgContent, localMessageRecord, offset, localMessageRecord.frienduin);
          }
          catch (Exception localException)
          {
            break;
          }
          if (isNew)
            segments.add(0, localMessageRecord);
          else
            records.add(localMessageRecord);
          if (offset >= contentLength)
          {
            // The caller's stGroupMsgRecord is changed in place. Its msgContent becomes the bytes
            // of the last segment's text.
            localstGroupMsgRecord.msgContent = localMessageRecord.msg.getBytes();
            break;
          }
        }
        if ((isNew) && (segments != null) && (segments.size() > 0))
          records.addAll(segments);
      }
    }
    MessageUtil.groupfileInfo.clear();
    if ((records != null) && (records.size() > 0))
    {
      ArrayList result = new ArrayList();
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
    List localList = null;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        String limit = ((count == 0) && (offset == 0)) ? null : offset + "," + count;
        String tableName = MessageRecord.getTableName(istroop, uin);
        if (!tableExists(tableName))
          return null;
        localList = localEntityManager.query(MessageRecord.class, tableName, false, where, whereArgs, null, null, orderBy, limit);
        if ((localList != null) && (localList.size() <= 0))
          localList = null;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localList = null;
      }
      finally
      {
        localEntityManager.close();
      }
    }
    return localList;
  }

  /**
   * The LIKE pattern treats "_" as a wildcard, so every table whose name starts with "mr" followed
   * by at least one character is dropped. All recent users go in the same transaction. If anything
   * throws, the commit is skipped.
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
          List localList = localEntityManager.rawQuery(Sqlite.class, "select distinct tbl_name from Sqlite_master where tbl_name like \"mr_%\"", (String[])null);
          if (localList != null)
          {
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext())
              localEntityManager.dropTable(((Sqlite)localIterator.next()).tbl_name);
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
   * Upserts the group row, with the member count taken from the list size, then upserts each
   * listed member. Nature is 1 for the uin equal to paramLong2 and 0 for all others. Members
   * missing from the list are kept. There is no transaction, so an exception leaves the earlier
   * writes in place.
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
        Iterator localIterator = memberUins.iterator();
        while (localIterator.hasNext())
        {
          long memberUin = ((Long)localIterator.next()).longValue();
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
   * Inserts only members that have no row yet. Existing rows are written back unchanged.
   */
  public synchronized void saveGroupMemberList(long groupId, ArrayList memberUins)
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        Iterator localIterator = memberUins.iterator();
        while (localIterator.hasNext())
        {
          long memberUin = ((Long)localIterator.next()).longValue();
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
   * The group's arch stamp is written only when it differs. Every listed member's name and nature
   * are overwritten.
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
        Iterator localIterator = memberNatures.iterator();
        while (localIterator.hasNext())
        {
          GrpMemberNature localGrpMemberNature = (GrpMemberNature)localIterator.next();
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
   * GrpListInfo is a single row with key 1. A zero list stamp never replaces a stored one, while
   * the data and arch stamps are always overwritten. Item type 1 sets the group data stamp, 2 the
   * arch stamp, 3 is only logged, and other types are ignored. A missing group row is still
   * created for any type.
   */
  public synchronized void saveGroupAlterInfo(UserAlterGrpInfo paramUserAlterGrpInfo)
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
          localGrpListInfo2.CliGrpListStamp = paramUserAlterGrpInfo.grpListStamp;
          localGrpListInfo2.CliGrpDataStamp = paramUserAlterGrpInfo.grpDataStamp;
          localGrpListInfo2.CliGrpArchStamp = paramUserAlterGrpInfo.grpArchStamp;
          localEntityManager.persist(localGrpListInfo2);
        }
        else
        {
          if (paramUserAlterGrpInfo.grpListStamp != 0L)
            localGrpListInfo.CliGrpListStamp = paramUserAlterGrpInfo.grpListStamp;
          localGrpListInfo.CliGrpDataStamp = paramUserAlterGrpInfo.grpDataStamp;
          localGrpListInfo.CliGrpArchStamp = paramUserAlterGrpInfo.grpArchStamp;
          localEntityManager.update(localGrpListInfo);
        }
        ArrayList localArrayList1 = paramUserAlterGrpInfo.alterInfoList;
        if (localArrayList1 != null)
        {
          for (int i = 0; i < localArrayList1.size(); i++)
          {
            GrpAlterInfo localGrpAlterInfo = (GrpAlterInfo)localArrayList1.get(i);
            long groupId = localGrpAlterInfo.grpId;
            ArrayList localArrayList2 = localGrpAlterInfo.itemList;
            QQLog.v("grp", "grp id:" + groupId);
            for (GrpInfoItem localGrpInfoItem : (ArrayList<GrpInfoItem>)localArrayList2)
            {
              byte itemType = localGrpInfoItem.itemType;
              long value = localGrpInfoItem.value;
              // Each item looks the group up again, so a row created by the first item is updated
              // by the following ones.
              GrpInfo localGrpInfo = (GrpInfo)localEntityManager.find(GrpInfo.class, String.valueOf(groupId));
              if (localGrpInfo == null)
              {
                GrpInfo localGrpInfo2 = new GrpInfo();
                localGrpInfo2.grpID = String.valueOf(groupId);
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
   * Updates by row _id. Observers get a type 1 record that carries only the uin, type, id and the
   * new status.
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
        MessageRecord localMessageRecord = new MessageRecord();
        localMessageRecord.frienduin = uin;
        localMessageRecord.istroop = istroop;
        localMessageRecord.msgstatus = status;
        localMessageRecord.setId(rowId);
        localObserverData.obj = localMessageRecord;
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
        MessageRecord localMessageRecord = new MessageRecord();
        localMessageRecord.frienduin = uin;
        localMessageRecord.istroop = istroop;
        localMessageRecord.time = newTime;
        localMessageRecord.setId(rowId);
        localObserverData.obj = localMessageRecord;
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
   * This method has no table-existence check. A missing table throws inside the try, and observers
   * are then not notified.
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
      MessageRecord localMessageRecord = new MessageRecord();
      localMessageRecord.frienduin = uin;
      localMessageRecord.istroop = istroop;
      localMessageRecord.msg = text;
      localMessageRecord.setId(rowId);
      localObserverData.obj = localMessageRecord;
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
      List localList = localEntityManager.query(MessageRecord.class, localMessageRecord1.getTableName(), false, "frienduin=?", new String[] { oldUin }, null, null, null, null);
      if (localList != null)
      {
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
          MessageRecord record = (MessageRecord)localIterator.next();
          record.frienduin = newUin;
          saveMessageRecord(record, true);
        }
        MessageRecord localMessageRecord3 = new MessageRecord();
        localMessageRecord3.frienduin = oldUin;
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
      MessageRecord localMessageRecord = new MessageRecord();
      localMessageRecord.selfuin = selfUin;
      localMessageRecord.frienduin = friendUin;
      localMessageRecord.senderuin = senderUin;
      try
      {
        localMessageRecord.msg = new String(EmoWindow.encodeEmo(((String)texts.get(i)).getBytes()), "utf-8");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
      localMessageRecord.time = timestamp;
      localMessageRecord.msgseq = timestamp;
      localMessageRecord.shmsgseq = timestamp;
      localMessageRecord.istroop = 2000;
      localMessageRecord.msgstatus = 0;
      localArrayList.add(localMessageRecord);
    }
    if ((localArrayList != null) && (localArrayList.size() > 0))
      saveMessageList(localArrayList, true);
  }

  /**
   * An existing group is rewritten only when its data stamp differs from the incoming one.
   */
  public synchronized void saveGroupDataList(ArrayList groups)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return;
    EntityManager localEntityManager = entityManagerFactory.createEntityManager();
    try
    {
      for (Iterator localIterator = groups.iterator(); localIterator.hasNext(); )
      {
        GrpData localGrpData = (GrpData)localIterator.next();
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
   * A zero stamp leaves GrpListInfo untouched. Listed groups are inserted as bare rows when they
   * are missing.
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
      for (Iterator localIterator = groupIds.iterator(); localIterator.hasNext(); )
      {
        Long groupId = (Long)localIterator.next();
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
   * Each Pair is (uin, type). Two pairs produce ` tbl_name ="A" or  tbl_name ="B"`. The
   * sqlite_master lookup returns only tables that exist, so missing ones are skipped.
   */
  public synchronized void markTablesRead(List conversations)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()) || (conversations == null) || (conversations.size() <= 0))
      return;
    int i = conversations.size();
    String str1 = "";
    for (int j = 0; j < i; j++)
    {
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
        List localList = localEntityManager.rawQuery(Sqlite.class, "select distinct tbl_name from Sqlite_master where " + str1, (String[])null);
        if (localList != null)
        {
          Iterator localIterator = localList.iterator();
          while (localIterator.hasNext())
          {
            Sqlite localSqlite = (Sqlite)localIterator.next();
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
  public synchronized boolean saveSvcMessage(int index, SvcGetMsgInfo paramSvcGetMsgInfo, List results, boolean isVideo)
  {
    boolean contactsChanged = false;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        MessageRecord localMessageRecord = new MessageRecord();
        localMessageRecord.time = paramSvcGetMsgInfo.msgTime;
        localMessageRecord.msgtype = paramSvcGetMsgInfo.msgType;
        localMessageRecord.msgseq = paramSvcGetMsgInfo.msgSeq;
        localMessageRecord.shmsgseq = paramSvcGetMsgInfo.shMsgSeq;
        localMessageRecord.msgtag = "0";
        // msgFlag 1 sets extraflag 3000. Only the plain-text branch below uses it, to prefix the
        // text.
        localMessageRecord.extraflag = (paramSvcGetMsgInfo.msgFlag == 1) ? 3000 : 0;
        if (localMessageRecord.time == 0L)
          localMessageRecord.msgid = System.currentTimeMillis();
        else
          localMessageRecord.msgid = (1000L * localMessageRecord.time + index);
        QQLog.d("", "mr.msgid = " + localMessageRecord.msgid);
        localMessageRecord.istroop = 0;
        localMessageRecord.selfuin = selfUin;
        localMessageRecord.frienduin = String.valueOf(paramSvcGetMsgInfo.fromUin);
        localMessageRecord.senderuin = String.valueOf(paramSvcGetMsgInfo.fromUin);
        // system notices are filed under the 10000 conversation
        if ((paramSvcGetMsgInfo.msgType >= 187) && (paramSvcGetMsgInfo.msgType <= 191))
        {
          // This overwrites fromUin in the caller's object. senderuin keeps the original sender
          // assigned above.
          paramSvcGetMsgInfo.fromUin = 10000L;
          localMessageRecord.frienduin = String.valueOf(paramSvcGetMsgInfo.fromUin);
          // Types 188 and 189 add the sender to friend group 0 when no row exists or its groupid
          // is -1, and raise group 0's friend counts. Observers get type 3 and the method returns
          // true even when nothing changed.
          if ((paramSvcGetMsgInfo.msgType == 188) || (paramSvcGetMsgInfo.msgType == 189))
          {
            Friends localFriends = (Friends)localEntityManager.find(Friends.class, localMessageRecord.senderuin);
            if (localFriends == null)
            {
              localFriends = new Friends();
              localFriends.uin = localMessageRecord.senderuin;
              localFriends.groupid = 0;
              localFriends.datetime = System.currentTimeMillis();
              localEntityManager.persist(localFriends);
              contactsChanged = true;
            }
            else if (localFriends.groupid == -1)
            {
              localFriends.uin = localMessageRecord.senderuin;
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
          localMessageRecord.msg = "\u4f60\u7684\u597d\u53cb\u7ed9\u4f60\u53d1\u4e86\u4e00\u6761\u89c6\u9891\u6d88\u606f";
          localMessageRecord.isread = true;
          Friends localFriends2 = (Friends)localEntityManager.find(Friends.class, localMessageRecord.frienduin);
          if ((localFriends2 == null) || (!localFriends2.isFriend()))
          {
            localMessageRecord.istroop = 1000;
            localMessageRecord.msgtag = "3";
            ObserverData localObserverData2 = new ObserverData();
            localObserverData2.obj = localMessageRecord;
            localObserverData2.type = 8;
            setChanged();
            notifyObservers(localObserverData2);
            return false;
          }
          localMessageRecord.istroop = 0;
        }
        else if (MessageUtil.isTransFileMsg(paramSvcGetMsgInfo))
        {
          String str1 = MessageUtil.analysisTransFileMsg(paramSvcGetMsgInfo, localMessageRecord);
          // When analysis fails, the fixed text is also written back into the caller's msgContent.
          if (str1 == null)
          {
            localMessageRecord.msg = "\u6587\u4ef6\u4f20\u8f93\u9519\u8bef";
            paramSvcGetMsgInfo.msgContent = "\u6587\u4ef6\u4f20\u8f93\u9519\u8bef".getBytes();
          }
          else
          {
            // This result drops the message: nothing is saved and the method returns false.
            if (str1.equalsIgnoreCase("msg_pic_double"))
              return false;
            localMessageRecord.msg = str1;
            if (paramSvcGetMsgInfo.fromUin != 0L)
            {
              localMessageRecord.frienduin = String.valueOf(paramSvcGetMsgInfo.fromUin);
              localMessageRecord.senderuin = String.valueOf(paramSvcGetMsgInfo.fromUin);
            }
          }
        }
        else if (ToolUtils.isTroopSystemMessage(paramSvcGetMsgInfo.msgType))
        {
          // Troop system messages are filed under conversation 10000 with extraflag 32769 and the
          // troop code as sender. The raw content is kept as a hex string, so it survives
          // unchanged. For types 85 and 36, a TroopSelfInfo row is created once per troop code.
          String troopCode = String.valueOf(ToolUtils.getTroopCode(paramSvcGetMsgInfo.msgContent));
          localMessageRecord.frienduin = String.valueOf(10000L);
          localMessageRecord.extraflag = 32769;
          localMessageRecord.senderuin = troopCode;
          localMessageRecord.msg = HexUtil.bytes2HexStr(paramSvcGetMsgInfo.msgContent);
          if (((paramSvcGetMsgInfo.msgType == 85) || (paramSvcGetMsgInfo.msgType == 36)) && ((TroopSelfInfo)localEntityManager.find(TroopSelfInfo.class, troopCode) == null))
          {
            TroopSelfInfo localTroopSelfInfo = new TroopSelfInfo();
            localTroopSelfInfo.troopuin = ToolUtils.getTroopCodeLong(paramSvcGetMsgInfo.msgContent);
            localTroopSelfInfo.troopCode = paramSvcGetMsgInfo.fromUin;
            localEntityManager.persist(localTroopSelfInfo);
            contactsChanged = true;
          }
        }
        else if (paramSvcGetMsgInfo.msgType == 8)
        {
          // first 4 bytes: sender uin, next 4 bytes: troop uin, rest: text
          int i = paramSvcGetMsgInfo.msgContent.length;
          byte[] uinBytes = new byte[4];
          PkgTools.copyData(uinBytes, 0, paramSvcGetMsgInfo.msgContent, 0, 4);
          long senderUin = PkgTools.getLongData(uinBytes, 0);
          PkgTools.copyData(uinBytes, 0, paramSvcGetMsgInfo.msgContent, 4, 4);
          long troopUin = PkgTools.getLongData(uinBytes, 0);
          // Content shorter than 8 bytes makes this negative. The array allocation below then
          // throws, the outer catch prints it, and the message is not saved.
          int textLength = i - 8;
          localMessageRecord.istroop = 1000;
          localMessageRecord.senderuin = String.valueOf(senderUin);
          // option carries the second uin, which saveMessagesWithRecent reads back for received
          // istroop 1000 messages.
          localMessageRecord.option = String.valueOf(troopUin);
          byte[] textBytes = new byte[textLength];
          PkgTools.copyData(textBytes, 0, paramSvcGetMsgInfo.msgContent, 8, textLength);
          localMessageRecord.msg = new String(EmoWindow.encodeEmo(textBytes), "utf-8");
        }
        else
        {
          localMessageRecord.msg = new String(EmoWindow.encodeEmo(paramSvcGetMsgInfo.msgContent), "utf-8");
          if (localMessageRecord.extraflag == 3000)
            localMessageRecord.msg = BaseApplication.getContext().getString(2131427872) + localMessageRecord.msg;
        }
        // Only the caller's object changes here. The record copied the zero time earlier, and
        // saveMessagesWithRecent later fills it with the current seconds.
        if (paramSvcGetMsgInfo.msgTime == 0)
          paramSvcGetMsgInfo.msgTime = (int)(System.currentTimeMillis() / 1000L);
        MessageRecord[] arrayOfMessageRecord = saveMessageRecord(localMessageRecord, true);
        if ((arrayOfMessageRecord != null) && (arrayOfMessageRecord.length > 0))
        {
          for (int k = 0; k < arrayOfMessageRecord.length; k++)
            results.add(arrayOfMessageRecord[k]);
        }
        QLog.v("push", "message " + localMessageRecord);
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
   * Accepts a seq only when it is higher than the last one seen, or when the stored value is
   * positive and the new one negative. Example with 10 stored: 11 is accepted, 10 and 9 are
   * rejected, and -5 is accepted and stored. The first seq for a discussion is always accepted.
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
   * Same rule as the troop check: only a seq equal to the last one seen for this uin is rejected.
   * The values are compared as ints.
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
   * The name is trimmed before the lookup. Returns false when the name is null, storage is closed
   * or the query throws.
   */
  public boolean tableExists(String tableName)
  {
    boolean exists = false;
    if ((tableName != null) && (this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      try
      {
        String str = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
        Cursor localCursor = this.database.rawQuery(str, new String[] { tableName.trim() });
        if ((localCursor.moveToNext()) && (localCursor.getInt(0) > 0))
          exists = true;
        if (localCursor != null)
          localCursor.close();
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
  public MessageRecord[] saveConfMsg(stConfMsgRecord paramstConfMsgRecord, String accountUin)
  {
    MessageRecord[] arrayOfMessageRecord = null;
    DiscussionMsg localDiscussionMsg = DiscussionMsg.parseDiscussionMsgRecord(paramstConfMsgRecord);
    if (localDiscussionMsg != null)
    {
      QLog.out(this, "offlineMsg lFromUin=" + paramstConfMsgRecord.fromUin + " msgType=" + paramstConfMsgRecord.msgType + " discussUin=" + localDiscussionMsg.discussUin + " senderUin=" + localDiscussionMsg.senderUin + " dwMsgSeq=" + localDiscussionMsg.msgSeq + " dwInfoSeq=" + localDiscussionMsg.infoSeq + " font=" + localDiscussionMsg.font);
      if ((checkDiscussionMsgSeq(Long.valueOf(localDiscussionMsg.discussUin), Long.valueOf(localDiscussionMsg.msgSeq))) && (!Long.toString(localDiscussionMsg.senderUin).equals(accountUin)))
      {
        List localList = localDiscussionMsg.toMessageRecords(paramstConfMsgRecord, accountUin);
        arrayOfMessageRecord = saveMessageList(localList, true);
      }
    }
    return arrayOfMessageRecord;
  }

  /**
   * Same rules as saveConfMsg, and a message without a body is also skipped.
   */
  public synchronized MessageRecord[] saveDiscussionPush(MsgInfo paramMsgInfo, String accountUin)
  {
    MessageRecord[] arrayOfMessageRecord = null;
    DiscussionMsg localDiscussionMsg = DiscussionMsg.parseDiscussionMsgRecord(paramMsgInfo.msgType, paramMsgInfo.msgContent);
    if ((localDiscussionMsg != null) && (localDiscussionMsg.msgBody != null))
    {
      QLog.out(this, "lFromUin=" + paramMsgInfo.fromUin + " msgType=" + (int)paramMsgInfo.msgType + " discussUin=" + localDiscussionMsg.discussUin + " senderUin=" + localDiscussionMsg.senderUin + " dwMsgSeq=" + localDiscussionMsg.msgSeq + " dwInfoSeq=" + localDiscussionMsg.infoSeq + " font=" + localDiscussionMsg.font);
      if ((checkDiscussionMsgSeq(Long.valueOf(localDiscussionMsg.discussUin), Long.valueOf(localDiscussionMsg.msgSeq))) && (!Long.toString(localDiscussionMsg.senderUin).equals(accountUin)))
      {
        List localList = localDiscussionMsg.toMessageRecords(paramMsgInfo, accountUin);
        arrayOfMessageRecord = saveMessageList(localList, true);
      }
    }
    return arrayOfMessageRecord;
  }

  public MessageRecord[] saveMessageRecord(MessageRecord record, boolean updateRecent)
  {
    MessageRecord[] arrayOfMessageRecord = new MessageRecord[1];
    arrayOfMessageRecord[0] = record;
    return saveMessagesWithRecent(arrayOfMessageRecord, updateRecent);
  }

  public MessageRecord[] saveTransFileMsg(String senderUin, String friendUin, String fileName, int timestamp)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return null;
    String str = TransfileUtile.makeTransFileProtocolData(fileName, 0L, 4, true);
    MessageRecord localMessageRecord = new MessageRecord();
    localMessageRecord.selfuin = selfUin;
    localMessageRecord.frienduin = friendUin;
    localMessageRecord.senderuin = senderUin;
    localMessageRecord.msg = str;
    localMessageRecord.time = timestamp;
    localMessageRecord.isread = false;
    localMessageRecord.issend = true;
    localMessageRecord.msgseq = timestamp;
    localMessageRecord.shmsgseq = timestamp;
    localMessageRecord.istroop = 2000;
    localMessageRecord.msgstatus = 0;
    return saveMessageRecord(localMessageRecord, true);
  }

  /**
   * Roaming history is stored as read with option "1", and the recent list is not touched. msgid
   * is 1000 times the time plus the list index; for example, time 1300000000 and index 2 give
   * 1300000000002. Returns only newly stored records.
   */
  public synchronized MessageRecord[] saveRomingMsgs(String friendUin, ArrayList msgRecords)
  {
    if ((this.database == null) || (!this.database.isOpen()) || (entityManagerFactory == null) || (!entityManagerFactory.isOpen()))
      return null;
    MessageRecord[] arrayOfMessageRecord = new MessageRecord[msgRecords.size()];
    for (int i = 0; i < msgRecords.size(); i++)
    {
      MsgRecord localMsgRecord = (MsgRecord)msgRecords.get(i);
      MessageRecord localMessageRecord = new MessageRecord();
      localMessageRecord.selfuin = selfUin;
      localMessageRecord.frienduin = friendUin;
      localMessageRecord.senderuin = String.valueOf(localMsgRecord.senderUin);
      localMessageRecord.msgtag = "0";
      try
      {
        if (MessageUtil.analysisTransFriendsRomingPttMsg(localMsgRecord.msgContent, localMessageRecord) == null)
          localMessageRecord.msg = new String(EmoWindow.encodeEmo(localMsgRecord.msgContent), "utf-8");
        // Any record left without text, including one handled by the analysis step, gets a fixed
        // placeholder.
        if ((localMessageRecord.msg == null) || (localMessageRecord.msg.length() == 0))
          localMessageRecord.msg = "[\u56fe\u7247]";
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        localUnsupportedEncodingException.printStackTrace();
      }
      localMessageRecord.msgtype = localMsgRecord.msgType;
      localMessageRecord.isread = true;
      if (selfUin.equals(localMessageRecord.senderuin))
        localMessageRecord.issend = true;
      else
        localMessageRecord.issend = false;
      localMessageRecord.shmsgseq = localMsgRecord.shMsgSeq;
      localMessageRecord.istroop = 0;
      localMessageRecord.time = localMsgRecord.msgTime;
      localMessageRecord.msgstatus = 0;
      localMessageRecord.option = "1";
      localMessageRecord.msgseq = localMsgRecord.msgSeq;
      if (localMessageRecord.time == 0L)
        localMessageRecord.msgid = System.currentTimeMillis();
      else
        localMessageRecord.msgid = (1000L * localMessageRecord.time + i);
      arrayOfMessageRecord[i] = localMessageRecord;
    }
    return saveMessagesWithRecent(arrayOfMessageRecord, false);
  }

  /**
   * Returns null for a null or empty list or when storage is closed. Every element must be a
   * MessageRecord for the array copy to work.
   */
  public MessageRecord[] saveMessageList(List records, boolean updateRecent)
  {
    MessageRecord[] arrayOfMessageRecord1 = null;
    if ((records != null) && (records.size() > 0) && (this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      MessageRecord[] arrayOfMessageRecord2 = new MessageRecord[records.size()];
      records.toArray(arrayOfMessageRecord2);
      arrayOfMessageRecord1 = saveMessagesWithRecent(arrayOfMessageRecord2, updateRecent);
    }
    return arrayOfMessageRecord1;
  }

  /**
   * Fills in missing time, msgseq and msgid on the passed records and writes them with
   * persistOrReplace. Unlike saveMessagesWithRecent, it does no duplicate check, no recent-list
   * update and no observer notification.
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
          MessageRecord localMessageRecord = records[i];
          if (localMessageRecord != null)
          {
            if (localMessageRecord.time == 0L)
              localMessageRecord.time = (System.currentTimeMillis() / 1000L);
            if (localMessageRecord.msgseq == 0)
              localMessageRecord.msgseq = (int)localMessageRecord.time;
            if (localMessageRecord.msgid <= 0L)
              localMessageRecord.msgid = System.currentTimeMillis();
            localEntityManager.persistOrReplace(localMessageRecord);
            localArrayList.add(localMessageRecord);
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
        for (MessageRecord localMessageRecord : records)
        {
          if (localMessageRecord == null)
            continue;
          // A zero time becomes the current time in seconds. A zero msgseq then takes that time
          // truncated to int; for example, time 1300000000 gives msgseq 1300000000.
          if (localMessageRecord.time == 0L)
            localMessageRecord.time = (System.currentTimeMillis() / 1000L);
          if (localMessageRecord.msgseq == 0)
            localMessageRecord.msgseq = (int)localMessageRecord.time;
          if (localMessageRecord.msg != null)
          {
            // turn lone '\r' into '\n' but keep the "\u0014\r" pair intact
            String str = String.copyValueOf(new char[] { '\024', '\r' });
            localMessageRecord.msg = localMessageRecord.msg.replace(str, ".~!@1Tg#$%.").replace('\r', '\n').replace(".~!@1Tg#$%.", str);
          }
          // A missing msgid is logged as an error and replaced by the current time in
          // milliseconds. Two records handled in the same millisecond get the same id.
          if (localMessageRecord.msgid <= 0L)
          {
            localMessageRecord.msgid = System.currentTimeMillis();
            QQLog.e("QQMessageFacade", "addMessage add message error happen .... mr.msgid = " + localMessageRecord.msgid);
          }
          // For conversation 9999, earlier rows from the same sender are removed from the 9999
          // table first, so that table keeps only the newest message per sender. A copy is then
          // stored with istroop 1001, senderuin 9999 and frienduin set to the original sender. The
          // copy is always added to the result, whatever saveMessage returned.
          if (String.valueOf(9999L).equals(localMessageRecord.frienduin))
          {
            List localList1 = localEntityManager.query(MessageRecord.class, localMessageRecord.getTableName(), false, "senderuin=?", new String[] { localMessageRecord.senderuin }, null, null, null, null);
            if (localList1 != null)
            {
              Iterator localIterator = localList1.iterator();
              while (localIterator.hasNext())
                localEntityManager.remove((MessageRecord)localIterator.next());
            }
            MessageRecord copy = new MessageRecord();
            copy.msgid = localMessageRecord.msgid;
            copy.msgseq = localMessageRecord.msgseq;
            copy.selfuin = localMessageRecord.selfuin;
            copy.senderuin = String.valueOf(9999L);
            copy.frienduin = localMessageRecord.senderuin;
            copy.msg = localMessageRecord.msg;
            copy.time = localMessageRecord.time;
            copy.istroop = 1001;
            copy.issend = localMessageRecord.issend;
            copy.isread = localMessageRecord.isread;
            copy.msgstatus = localMessageRecord.msgstatus;
            saveMessage(copy, localEntityManager);
            saved.add(copy);
          }
          String str2 = "";
          String str1;
          // Only istroop 1000 records fill the two troop fields of the recent entry. The first is
          // the record's senderuin. For sent messages the second is the troopuin of the
          // TroopSelfInfo whose troopCode equals that sender. For received messages it is whatever
          // option holds, as the msgType 8 branch of saveSvcMessage sets it.
          if (localMessageRecord.istroop == 1000)
          {
            str1 = localMessageRecord.senderuin;
            if (localMessageRecord.issend)
            {
              // Cache hits skip the TroopSelfInfo query. Misses are not cached, so a sender with
              // no TroopSelfInfo row is looked up again on every message.
              if (this.troopUinCache.get(str1) != null)
              {
                str2 = (String)this.troopUinCache.get(str1);
              }
              else
              {
                List localList2 = localEntityManager.queryEntities(TroopSelfInfo.class, false, "troopCode=? ", new String[] { str1 }, null, null, null, null);
                TroopSelfInfo localTroopSelfInfo;
                if ((localList2 != null) && (localList2.size() > 0) && ((localTroopSelfInfo = (TroopSelfInfo)localList2.get(0)) != null))
                {
                  str2 = String.valueOf(localTroopSelfInfo.troopuin);
                  // option is written only on a cache miss. On a cache hit the record keeps its
                  // own option value.
                  localMessageRecord.option = str2;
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
              str2 = localMessageRecord.option;
            }
          }
          else
          {
            str1 = "";
          }
          boolean isNew = saveMessage(localMessageRecord, localEntityManager);
          // The recent entry is written even when the message was a duplicate. For every type
          // except troop (1), the old entry for this uin is removed before persistOrReplace writes
          // the new one.
          if (updateRecent)
          {
            RecentUser localRecentUser = new RecentUser();
            localRecentUser.uin = localMessageRecord.frienduin;
            localRecentUser.type = localMessageRecord.istroop;
            if (localMessageRecord.istroop != 1)
            {
              RecentUser localRecentUser2 = (RecentUser)localEntityManager.find(RecentUser.class, localMessageRecord.frienduin);
              if (localRecentUser2 != null)
                localEntityManager.remove(localRecentUser2);
            }
            if (localMessageRecord.istroop == 1000)
            {
              localRecentUser.troopuin = str1;
              localRecentUser.troopcode = str2;
            }
            try
            {
              localRecentUser.tm = localMessageRecord.time;
            }
            catch (Throwable localThrowable)
            {
              localThrowable.printStackTrace();
            }
            localEntityManager.persistOrReplace(localRecentUser);
            notifyObservers(localRecentUser);
          }
          localMessageRecord.getId();
          setChanged();
          // Only records that saveMessage wrote as new go into the returned array.
          if (isNew)
            saved.add(localMessageRecord);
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
    return (MessageRecord[])saved.toArray(new MessageRecord[0]);
  }

  /**
   * Counts rows that are unread and also carry msgtag "1".
   */
  public int getUnreadTagCount(int istroop, String uin)
  {
    int count = 0;
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      String tableName = MessageRecord.getTableName(istroop, uin);
      try
      {
        Cursor localCursor = this.database.query(tableName, null, "isread=? and msgtag=?", new String[] { "0", "1" }, null, null, null);
        if (localCursor != null)
        {
          int j = localCursor.getCount();
          localCursor.close();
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
   * Uses the same wildcard pattern as clearAllMessages, so it marks as read every table starting
   * with "mr".
   */
  public void markAllRead()
  {
    if ((this.database != null) && (this.database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen()))
    {
      EntityManager localEntityManager = entityManagerFactory.createEntityManager();
      try
      {
        List localList = localEntityManager.rawQuery(Sqlite.class, "select distinct tbl_name from Sqlite_master where tbl_name like \"mr_%\"", (String[])null);
        if (localList != null)
        {
          Iterator localIterator = localList.iterator();
          while (localIterator.hasNext())
          {
            Sqlite localSqlite = (Sqlite)localIterator.next();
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
   * Removes the group row and its members, and empties the istroop 2000 table for that uin. The
   * steps are not in one transaction.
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

  /**
   * Stores a discussion membership change as an unread istroop 2000 record. A changeType 1 where
   * operator and member are the same uin is skipped. For type 1 the sender is the operator and
   * option is the member. For type 2 the sender is the member. Any other type leaves senderuin
   * unset.
   */
  public MessageRecord[] saveMemberChangedMsg(MsgInfo paramMsgInfo, String accountUin)
  {
    MessageRecord[] arrayOfMessageRecord = null;
    MemberChangedMsg localMemberChangedMsg = MemberChangedMsg.parseMemberChangedMsg(paramMsgInfo);
    if ((localMemberChangedMsg != null) && ((localMemberChangedMsg.changeType != 1) || (localMemberChangedMsg.operatorUin != localMemberChangedMsg.memberUin)))
    {
      MessageRecord localMessageRecord = new MessageRecord();
      localMessageRecord.selfuin = accountUin;
      localMessageRecord.frienduin = Long.toString(localMemberChangedMsg.discussUin);
      localMessageRecord.extraflag = localMemberChangedMsg.changeType;
      // msgid here is the raw msgTime in seconds, not 1000 times the time as in the other save
      // paths.
      localMessageRecord.msgid = paramMsgInfo.msgTime;
      if (localMemberChangedMsg.changeType == 1)
      {
        localMessageRecord.senderuin = Long.toString(localMemberChangedMsg.operatorUin);
        localMessageRecord.option = Long.toString(localMemberChangedMsg.memberUin);
      }
      else if (localMemberChangedMsg.changeType == 2)
      {
        localMessageRecord.senderuin = Long.toString(localMemberChangedMsg.memberUin);
      }
      // stored with a negative seq
      localMessageRecord.shmsgseq = paramMsgInfo.shMsgSeq < 0 ? (int)paramMsgInfo.shMsgSeq : -paramMsgInfo.shMsgSeq;
      localMessageRecord.msgtype = paramMsgInfo.msgType;
      localMessageRecord.time = paramMsgInfo.msgTime;
      localMessageRecord.isread = false;
      localMessageRecord.msgseq = ((int)paramMsgInfo.msgSeq);
      localMessageRecord.istroop = 2000;
      QLog.out(this, "lFromUin=" + paramMsgInfo.fromUin + " msgType=" + (int)paramMsgInfo.msgType + " discussUin=" + localMemberChangedMsg.discussUin + " senderUin=" + localMessageRecord.senderuin + " dwMsgSeq=" + localMessageRecord.shmsgseq + " time=" + localMessageRecord.time);
      arrayOfMessageRecord = saveMessageRecord(localMessageRecord, true);
    }
    return arrayOfMessageRecord;
  }

  /**
   * Returns {listChanged, dataOrArchChanged}. A new row makes both true. A zero list stamp never
   * counts as a change. Returns null when storage is closed or an exception occurs.
   */
  public synchronized boolean[] updateGroupListStamps(UserAlterGrpInfo paramUserAlterGrpInfo)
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
          localGrpListInfo2.CliGrpListStamp = paramUserAlterGrpInfo.grpListStamp;
          localGrpListInfo2.CliGrpDataStamp = paramUserAlterGrpInfo.grpDataStamp;
          localGrpListInfo2.CliGrpArchStamp = paramUserAlterGrpInfo.grpArchStamp;
          localEntityManager.persist(localGrpListInfo2);
          listChanged = true;
        }
        else
        {
          if ((paramUserAlterGrpInfo.grpListStamp != 0L) && (localGrpListInfo.CliGrpListStamp != paramUserAlterGrpInfo.grpListStamp))
          {
            localGrpListInfo.CliGrpListStamp = paramUserAlterGrpInfo.grpListStamp;
            listChanged = true;
          }
          else
          {
            listChanged = false;
          }
          if ((localGrpListInfo.CliGrpDataStamp == paramUserAlterGrpInfo.grpDataStamp) && (localGrpListInfo.CliGrpArchStamp == paramUserAlterGrpInfo.grpArchStamp))
          {
            stampsChanged = false;
          }
          else
          {
            localGrpListInfo.CliGrpDataStamp = paramUserAlterGrpInfo.grpDataStamp;
            localGrpListInfo.CliGrpArchStamp = paramUserAlterGrpInfo.grpArchStamp;
          }
          localEntityManager.update(localGrpListInfo);
        }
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
      Cursor localCursor = null;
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
        String sql = "select shmsgseq from " + tableName + " order by shmsgseq DESC limit 1;";
        localCursor = this.database.rawQuery(sql, null);
        // the locally saved seq wins when it is newer than the stored messages
        int savedSeq = new MsfQQSharedPre(selfUin).getSharePreInt(uin, 0);
        if ((localCursor != null) && (localCursor.moveToFirst()))
        {
          seq = localCursor.getInt(0);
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
        if (localCursor != null)
          localCursor.close();
      }
    }
    return seq;
  }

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
   * Counts every row in the table for this uin and type.
   */
  public int getMessageCount(String uin, int istroop)
  {
    MessageRecord localMessageRecord = new MessageRecord();
    localMessageRecord.frienduin = uin;
    localMessageRecord.istroop = istroop;
    String tableName = localMessageRecord.getTableName();
    EntityManager localEntityManager = entityManagerFactory.createEntityManager();
    Cursor localCursor = localEntityManager.queryCursor(false, tableName, null, null, null, null, null, null, null);
    int count = 0;
    if (localCursor != null)
    {
      count = localCursor.getCount();
      localCursor.close();
    }
    localEntityManager.close();
    return count;
  }

  /**
   * Only the conversation 10000 table is touched. Rows from the given sender get the new flag only
   * while their extraflag is still 0, so rows already flagged, such as 32769, keep their value.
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
   * Only the references are dropped. Every later call fails the open check and returns its
   * fallback.
   */
  @Override
  public void release()
  {
    if (this.database != null)
      this.database = null;
    this.entityManagerFactory = null;
  }
}
