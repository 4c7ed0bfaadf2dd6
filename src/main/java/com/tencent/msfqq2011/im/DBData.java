/*
 * Routes the database requests for one account through four facades taken from a DBHelper, which
 * open either reuses from a static per-account map or creates, and which close removes from that
 * map and closes. Nearly every method follows one pattern. It returns a default of 0, 0L, null or
 * false when its facade field is null or the process-wide CountLocked reports locked. Otherwise it
 * increments the CountLocked counter, makes one facade call, decrements the counter and returns
 * the facade's result. The cursor queries other than queryAllFriends, checkC2cMsgSeq and the
 * account-wrapper getters skip the lock and the counter. Troop codes read through getTroopSelfInfo
 * are cached in troopCodes, which getTroopCode reads first.
 */
package com.tencent.msfqq2011.im;

import KQQ.ProfFriendInfoRes;
import KQQ.ProfGroupInfoRes;
import KQQ.ProfRecentRes;
import KQQ.ProfUsrFullInfoRes;

import MessageSvcPack.SvcGetMsgInfo;
import MessageSvcPack.stConfMsgRecord;

import OnlinePushPack.MsgInfo;

import PushNotifyPack.RequestPushGroupMsg;

import QQService.RespGetDiscussInfo;
import QQService.UserAlterGrpInfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.tencent.msfqq2011.im.db.CountLocked;
import com.tencent.msfqq2011.im.db.DBHelper;
import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.QQCommonUsedFacade;
import com.tencent.msfqq2011.im.service.friendlist.QQFriendListFacade;
import com.tencent.msfqq2011.im.service.friendlist.QQProfileFacade;
import com.tencent.msfqq2011.im.service.message.AccountWrapperMessage;
import com.tencent.msfqq2011.im.service.message.MessageCache;
import com.tencent.msfqq2011.im.service.message.QQMessageFacade;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.DiscussionMemberInfo;
import com.tencent.msfqq2011.im.struct.FriendInfo;
import com.tencent.msfqq2011.im.struct.FriendMore;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.Groups;
import com.tencent.msfqq2011.im.struct.GrpInfo;
import com.tencent.msfqq2011.im.struct.GrpListInfo;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.msfqq2011.im.struct.Stranger;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;

import friendlist.AddFriendResp;
import friendlist.AddGroupResp;
import friendlist.AnswerAddedFriendResp;
import friendlist.GetSimpleOnlineFriendInfoResp;
import friendlist.GetTroopMemberListResp;
import friendlist.GetTroopRemarkResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

// Wraps the per-account database facades; calls are skipped while CountLocked is locked
// and are counted as in use while they run.
public class DBData {
  /**
   * Static, so one map serves every DBData in the process. It is keyed by account, which lets a
   * second instance that opens the same account reuse the first instance's helper while that
   * helper is still open; close removes the entry.
   */
  private static HashMap dbHelpMap = new HashMap();
  /**
   * Helper for the account last passed to open. close closes it but keeps the reference, and
   * recreateDatabase depends on that, because it calls the helper right after close.
   */
  DBHelper dbHelper = null;
  /**
   * Set by open and used later by close as the key to remove from dbHelpMap.
   */
  private String account = null;
  /**
   * Each of the four facade fields is null until open runs and null again after close. Their
   * nullness, not the initialized flag, decides whether a forwarding method does any work.
   */
  private QQMessageFacade messageFacade = null;
  private QQFriendListFacade friendListFacade = null;
  private QQCommonUsedFacade commonUsedFacade = null;
  private QQProfileFacade profileFacade = null;
  /**
   * Set true by open and false by close and by the constructor. Only isInitialized reads it; the
   * forwarding methods check the facade fields instead.
   */
  private boolean initialized = false;
  /**
   * Maps a troop uin to its troop code. Only getTroopSelfInfo writes here, and only when the key
   * is absent, so the first code stored for a uin stays. Neither close nor removeTroopCache clears
   * it, so entries outlive a close and open.
   */
  HashMap troopCodes = new HashMap();
  /**
   * Built during field initialisation, when account still holds null, so the wrapper is
   * constructed with null. open does not rebuild it, and nothing in this class assigns the field
   * again, so it stays the same object for the life of the instance.
   */
  private AccountWrapperMessage accountWrapper = new AccountWrapperMessage(this.account);
  
  /**
   * Leaves every facade null, so until open is called each gated method returns its default
   * without touching the database.
   */
  public DBData() {
    this.initialized = false;
  }
  
  /**
   * Synchronized on this instance, as are a few other methods here. That lock only serialises
   * those methods against each other; the unsynchronized forwarding methods can still run
   * alongside them. A result of 0 can mean no facade, a held CountLocked, or a real count of zero,
   * and callers cannot tell these apart.
   */
  public synchronized int getCountByTime(int type, String uin, long first, long second) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    // CountLocked is reached through a static accessor, so this counter is shared by every DBData.
    // Incrementing before the call and decrementing after keeps it raised for exactly the span of
    // the facade call.
    CountLocked.getCountLocked().increment();
    int result = messageFacade.getCountByTime(type, uin, first, second);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Returns whatever the message facade reports for the uin, type and time; 0 is also what a
   * caller gets when the call was skipped.
   */
  public int deleteMessagesById(int type, String uin, long time, boolean flag) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = messageFacade.deleteMessagesById(type, uin, time, flag);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * where and whereArgs are handed to the facade unchanged; this class adds no condition of its
   * own to the delete.
   */
  public int deleteMessagesWhere(int type, String uin, String where, String[] whereArgs) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = messageFacade.deleteMessagesWhere(type, uin, where, whereArgs);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Synchronized and gated on commonUsedFacade. saveRecentUser depends on friendListFacade and
   * deleteRecentUser on messageFacade, so each recent-user method hangs on a different facade
   * field.
   */
  public synchronized int updateRecentUser(ContentValues values, String key, int type) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = commonUsedFacade.updateRecentUser(values, key, type);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Goes through commonUsedFacade rather than messageFacade, so a null message facade alone does
   * not stop it.
   */
  public int updateMessageRecords(ContentValues values, String where, String[] whereArgs) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = commonUsedFacade.updateMessageRecords(values, where, whereArgs);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Forwards the response to the friend-list facade's updateOnlineStatus and returns its int; 0
   * when gated.
   */
  public int saveOnlineFriendInfo(GetSimpleOnlineFriendInfoResp resp) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = friendListFacade.updateOnlineStatus(resp);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Neither gated nor counted. It goes straight to accountWrapper, which exists from construction,
   * so it answers before open and while CountLocked is locked.
   */
  public int getAccountMessageCount(Boolean flag) {
    if (accountWrapper == null) {
      return 0;
    }
    return accountWrapper.getAccountMessageCount(flag);
  }
  
  /**
   * Maps to the facade's deleteAllMessages for the uin and type pair; the row count it returns
   * passes through.
   */
  public int deleteRecentMessages(String uin, int type) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = messageFacade.deleteAllMessages(uin, type);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * The three int values reach the facade's saveRecentUser in the same order; 0 when gated.
   */
  public int saveRecentUser(String uin, int first, int second, int third) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = friendListFacade.saveRecentUser(uin, first, second, third);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Generic update on whichever table the caller names. The table name and the condition reach
   * commonUsedFacade as given.
   */
  public int updateTable(String table, ContentValues values, String where, String[] whereArgs) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = commonUsedFacade.updateTable(table, values, where, whereArgs);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Same argument shape as deleteFromTable further down, but it calls the facade's deleteRows, not
   * deleteFromTable.
   */
  public int deleteRows(String table, String where, String[] whereArgs) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = commonUsedFacade.deleteRows(table, where, whereArgs);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Passes the seen flag on unchanged; 0 when the facade is null or the lock is held.
   */
  public int getShmsgSeqBound(String uin, boolean seen) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = messageFacade.getShmsgSeqBound(uin, seen);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Returns 0L when gated, which is the same value a caller sees for a real sequence of 0.
   */
  public long getLastShmsgSeq(int type, String uin) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0L;
    }
    CountLocked.getCountLocked().increment();
    long time = messageFacade.getLastShmsgSeq(type, uin);
    CountLocked.getCountLocked().decrement();
    return time;
  }
  
  /**
   * Not gated by CountLocked and not counted, so it runs even while locked. The cursor goes back
   * open to the caller, and null means only that commonUsedFacade is unset.
   */
  public Cursor queryTroopName(String table, String where) {
    if (commonUsedFacade == null) {
      return null;
    }
    return commonUsedFacade.queryTroopName(table, where);
  }
  
  /**
   * Like queryTroopName, ungated and uncounted; null means only that nothing is open.
   */
  public Cursor queryGroups(String table, String[] columns, String where) {
    if (commonUsedFacade == null) {
      return null;
    }
    return commonUsedFacade.queryGroups(table, columns, where);
  }
  
  /**
   * Ungated and uncounted like the other cursor queries; every argument, including orderBy, is
   * forwarded unchanged.
   */
  public Cursor queryTable(String table, String[] columns, String where, String[] whereArgs, String orderBy) {
    if (commonUsedFacade == null) {
      return null;
    }
    return commonUsedFacade.queryTable(table, columns, where, whereArgs, orderBy);
  }
  
  /**
   * Stores the response through the friend-list facade and returns the DiscussionInfo it builds,
   * or null when gated.
   */
  public DiscussionInfo saveDiscussionInfo(RespGetDiscussInfo resp) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    DiscussionInfo info = friendListFacade.saveDiscussionInfo(resp);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * Returns the facade's FriendInfo for the profile response; null when gated.
   */
  public FriendInfo saveProfileFriendInfo(ProfFriendInfoRes res) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    FriendInfo info = friendListFacade.saveProfileFriendInfo(res);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * Uses commonUsedFacade, unlike the other add and save calls that take friend-list responses.
   */
  public Groups addGroup(AddGroupResp resp, String key) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    Groups groups = commonUsedFacade.addGroup(resp, key);
    CountLocked.getCountLocked().decrement();
    return groups;
  }
  
  /**
   * Returns the TroopInfo the facade builds from the group response; null when gated.
   */
  public TroopInfo saveTroopInfo(ProfGroupInfoRes res) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    TroopInfo info = friendListFacade.saveTroopInfo(res);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * Forwards to the facade's addFriend and returns its string unchanged; null when gated.
   */
  public String addFriendResult(AddFriendResp resp) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    String result = friendListFacade.addFriend(resp);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Goes through the message facade. saveTroopMemberFromPush reads the same request type through
   * the friend-list facade.
   */
  public ArrayList saveGroupPushMsg(RequestPushGroupMsg msg) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    ArrayList list = messageFacade.saveGroupPushMsg(msg);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * The records list and the flag pass through; null, not an empty list, when gated.
   */
  public ArrayList saveGroupMsgs(ArrayList records, boolean flag) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    ArrayList list = messageFacade.saveGroupMsgs(records, flag);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards the map to saveFriendMores and returns the facade's list; null when gated.
   */
  public ArrayList saveFriendMores(Map map) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    ArrayList list = friendListFacade.saveFriendMores(map);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * first and second reach the facade's queryFriendUinsPage in this order; null when gated.
   */
  public List getFriendsPage(int first, int second) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = friendListFacade.queryFriendUinsPage(first, second);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * offset and count are passed on unchanged, and no paging is done on this side. A gated call
   * gives null rather than an empty list.
   */
  public List queryMessageList(int type, String uin, int offset, int count, String where, String[] whereArgs, String orderBy) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = messageFacade.queryMessages(type, uin, offset, count, where, whereArgs, orderBy);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  public List queryGrpMembers(String first, String second, String third, String fourth, String fifth) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = friendListFacade.queryGrpMembers(first, second, third, fourth, fifth);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * getAllFriends also calls this with every argument null, from inside its own counted section.
   */
  public List queryFriendListFiltered(boolean distinct, String table, String[] columns, String where, String groupBy, String having, String orderBy) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = friendListFacade.queryFriends(distinct, table, columns, where, groupBy, having, orderBy);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards the group id to updateTroopMasks; nothing is returned, so a skipped call is silent.
   */
  public void updateTroopMasks(int groupId) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.updateTroopMasks(groupId);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Goes through the message facade, although saveRecentUser goes through the friend-list facade.
   */
  public void deleteRecentUser(long id) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.deleteRecentUser(id);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Unsynchronized overload. The overload that takes a TroopSelfInfo is synchronized, so the two
   * do not exclude each other.
   */
  public void saveTroopSelfInfo(long first, long second, long third) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveTroopSelfInfo(first, second, third);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the id, uin, records and time to the message facade's saveGroupInfo; silent when
   * gated.
   */
  public void saveGroupInfo(long id, String uin, ArrayList records, long time) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.saveGroupInfo(id, uin, records, time);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the member records to the message facade, not the friend-list facade.
   */
  public void saveGroupMemberList(long id, ArrayList records) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.saveGroupMemberList(id, records);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * The type is passed through to saveGroupArchStamp unchanged.
   */
  public void saveGroupArchStamp(long id, ArrayList records, int type) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.saveGroupArchStamp(id, records, type);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Maps to the facade's saveRecentUsers; the response is not inspected here.
   */
  public void saveRecentContacts(ProfRecentRes res) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveRecentUsers(res);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards both the response and the bundle to the facade's saveFriendComments.
   */
  public void saveUserFullInfo(ProfUsrFullInfoRes res, Bundle bundle) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveFriendComments(res, bundle);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Maps to the message facade's saveGroupAlterInfo. updateGroupListStamps takes the same request
   * type and returns flags.
   */
  public void saveGroupAlteration(UserAlterGrpInfo info) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.saveGroupAlterInfo(info);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * The bundle and key are handed on to saveAddedFriend; silent when gated.
   */
  public void saveAddedFriend(Bundle bundle, String key) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveAddedFriend(bundle, key);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Maps to the friend-list facade's updateEntity for any Entity.
   */
  public void saveEntity(Entity entity) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.updateEntity(entity);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Uses profileFacade, so it is skipped only when that facade is unset or the lock is held.
   */
  public void saveCard(Card card) {
    if ((profileFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    profileFacade.saveCard(card);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the DiscussionInfo to the facade's saveDiscussion.
   */
  public void saveDiscussion(DiscussionInfo info) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveDiscussion(info);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Synchronized on this instance, unlike the three-long overload, and maps to the facade's
   * updateTroopSelfInfo.
   */
  public synchronized void saveTroopSelfInfo(TroopSelfInfo info) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.updateTroopSelfInfo(info);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * The troop code is passed next to the response so the facade can file the members; silent when
   * gated.
   */
  public void saveTroopMembers(GetTroopMemberListResp resp, long troopCode) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveTroopMembers(resp, troopCode);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Same shape as saveTroopMembers, but it carries the remark response to saveTroopRemarks.
   */
  public void saveTroopRemarks(GetTroopRemarkResp resp, long troopCode) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveTroopRemarks(resp, troopCode);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Must run before any gated method can forward a call. It can be called again to switch
   * accounts, because the helper and all four facades are replaced.
   */
  public void open(String account) {
    this.account = account;
    // An entry is reused only while its helper reports open. A missing or closed entry is replaced
    // by a new DBHelper, which becomes the shared entry that later opens of the same account find.
    DBHelper helper = (DBHelper)dbHelpMap.get(account);
    if ((helper == null) || (!helper.isOpen())) {
      this.dbHelper = new DBHelper(account);
      dbHelpMap.remove(account);
      dbHelpMap.put(account, this.dbHelper);
    } else {
      this.dbHelper = helper;
    }
    // The facades are always taken from the helper chosen above, so all four belong to the same
    // account.
    this.messageFacade = this.dbHelper.getMessageFacade();
    this.friendListFacade = this.dbHelper.getFriendListFacade();
    this.commonUsedFacade = this.dbHelper.getCommonUsedFacade();
    this.profileFacade = this.dbHelper.getProfileFacade();
    // Set last, after every facade field has been assigned.
    this.initialized = true;
  }
  
  /**
   * extra is passed to updateMsgStatus unchanged; silent when gated.
   */
  public void updateMsgStatus(String uin, int type, long time, int extra) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.updateMsgStatus(uin, type, time, extra);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the time and value to the message facade's updateMsgTime.
   */
  public void updateMsgTime(String uin, int type, long time, long value) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.updateMsgTime(uin, type, time, value);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * The new text reaches updateMsgContent unchanged.
   */
  public void updateMsgContent(String uin, int type, long time, String text) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.updateMsgContent(uin, type, time, text);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the uin and time to deleteStaleTroopMembers.
   */
  public void deleteStaleTroopMembers(String uin, long time) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.deleteStaleTroopMembers(uin, time);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * The member uin array is passed through whole; null handling is left to the facade.
   */
  public void saveDiscussionWithMembers(String ownerUin, String discussUin, String discussName, String[] memberUins) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveDiscussionWithMembers(ownerUin, discussUin, discussName, memberUins);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the uin, sender, records and type to saveTextMessages.
   */
  public void saveTextMessages(String uin, String sender, ArrayList records, int type) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.saveTextMessages(uin, sender, records, type);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * All twelve values reach profileFacade.saveProfileCard in the same order, so a change to either
   * signature must keep the positions aligned.
   */
  public void saveProfileCard(String uin, String nick, short first, short second, int third, String text1, String text2, String text3, int fourth, String text4, byte flag1, byte flag2) {
    if ((profileFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    profileFacade.saveProfileCard(uin, nick, first, second, third, text1, text2, text3, fourth, text4, flag1, flag2);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Variant of saveProfileCard whose last argument is a byte array instead of a string and two
   * flags.
   */
  public void saveProfileCardBytes(String uin, String nick, short first, short second, int third, String text1, String text2, String text3, int fourth, byte[] data) {
    if ((profileFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    profileFacade.saveProfileCardBytes(uin, nick, first, second, third, text1, text2, text3, fourth, data);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the key and map to saveDiscussionMembersMap.
   */
  public void saveDiscussionMembersMap(String key, Map map) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveDiscussionMembersMap(key, map);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Goes through commonUsedFacade, unlike deleteRecentUser, which uses the message facade.
   */
  public void deleteRecentList(ArrayList list) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    commonUsedFacade.deleteRecentList(list);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the records and time to saveGroupListStamp.
   */
  public void saveGroupListStamp(ArrayList records, long time) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.saveGroupListStamp(records, time);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Maps to saveFriendsAndGroups with first, second and time in the same order.
   */
  public void saveFriendLists(ArrayList first, ArrayList second, long time) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveFriendsAndGroups(first, second, time);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * An ArrayList argument picks the ArrayList overload below as the more specific match; both
   * forward to the same facade method.
   */
  public void markTablesRead(List records) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.markTablesRead(records);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards both lists to commonUsedFacade's moveFriendsToGroups.
   */
  public void moveFriendsToGroups(List first, List second) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    commonUsedFacade.moveFriendsToGroups(first, second);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * True only between open and close; it does not show whether the helper itself is still open.
   */
  public boolean isInitialized() {
    return this.initialized;
  }
  
  /**
   * Returns false both when the facade reports false and when the call was skipped.
   */
  public boolean saveSvcMessage(int type, SvcGetMsgInfo info, List records, boolean flag) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return false;
    }
    CountLocked.getCountLocked().increment();
    boolean result = messageFacade.saveSvcMessage(type, info, records, flag);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Maps to acceptAddedFriend and returns its boolean; false when gated.
   */
  public boolean handleAnswerAddedFriend(AnswerAddedFriendResp resp) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return false;
    }
    CountLocked.getCountLocked().increment();
    boolean result = friendListFacade.acceptAddedFriend(resp);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Returns true, not false, when the facade is unset. It is neither gated nor counted, so it
   * reaches the facade even while CountLocked is locked.
   */
  public boolean checkC2cMsgSeq(Long id, Short state) {
    if (messageFacade == null) {
      return true;
    }
    return messageFacade.checkC2cMsgSeq(id, state);
  }
  
  /**
   * Returns the facade's array, or null when gated.
   */
  public MessageRecord[] saveConfMsg(stConfMsgRecord record, String uin) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    MessageRecord[] records = messageFacade.saveConfMsg(record, uin);
    CountLocked.getCountLocked().decrement();
    return records;
  }
  
  /**
   * Forwards the push info and uin to saveDiscussionPush; null when gated.
   */
  public MessageRecord[] saveDiscussionPush(MsgInfo info, String uin) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    MessageRecord[] records = messageFacade.saveDiscussionPush(info, uin);
    CountLocked.getCountLocked().decrement();
    return records;
  }
  
  /**
   * Forwards the uin, from, to and type to saveTransFileMsg; null when gated.
   */
  public MessageRecord[] saveTransFileMsg(String uin, String from, String to, int type) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    MessageRecord[] records = messageFacade.saveTransFileMsg(uin, from, to, type);
    CountLocked.getCountLocked().decrement();
    return records;
  }
  
  /**
   * Forwards the list to saveRomingMsgs under the name used here; null when gated.
   */
  public MessageRecord[] saveRomingMsgs(String uin, ArrayList list) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    MessageRecord[] records = messageFacade.saveRomingMsgs(uin, list);
    CountLocked.getCountLocked().decrement();
    return records;
  }
  
  /**
   * The array returned by the facade goes back to the caller as is; null when gated.
   */
  public MessageRecord[] addMessages(MessageRecord[] records) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    MessageRecord[] result = messageFacade.addMessages(records);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Like addMessages but through saveMessagesWithRecent with an extra flag.
   */
  public MessageRecord[] saveMessagesWithRecent(MessageRecord[] records, boolean flag) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    MessageRecord[] result = messageFacade.saveMessagesWithRecent(records, flag);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * 0 when gated, the same as a real count of zero.
   */
  public int getMessageCount(String uin, int type) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int count = messageFacade.getMessageCount(uin, type);
    CountLocked.getCountLocked().decrement();
    return count;
  }
  
  /**
   * Calls the facade's deleteFromTable, not deleteRows, though the arguments match.
   */
  public int deleteFromTable(String table, String where, String[] whereArgs) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int result = commonUsedFacade.deleteFromTable(table, where, whereArgs);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Ungated and uncounted cursor query; null only when commonUsedFacade is unset.
   */
  public Cursor queryRecentList(String key) {
    if (commonUsedFacade == null) {
      return null;
    }
    return commonUsedFacade.queryRecentList(key);
  }
  
  /**
   * Ungated and uncounted; the cursor stays open for the caller.
   */
  public Cursor queryFriendsJoined(String table, String[] columns, String where) {
    if (commonUsedFacade == null) {
      return null;
    }
    return commonUsedFacade.queryFriendsJoined(table, columns, where);
  }
  
  /**
   * Same argument shape as queryTable, but it calls the facade's queryMessageRecords.
   */
  public Cursor queryMessageRecords(String table, String[] columns, String where, String[] whereArgs, String orderBy) {
    if (commonUsedFacade == null) {
      return null;
    }
    return commonUsedFacade.queryMessageRecords(table, columns, where, whereArgs, orderBy);
  }
  
  /**
   * Forwards the group id to getGrpListInfo; null when gated.
   */
  public GrpListInfo getGroupListInfo(int groupId) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    GrpListInfo info = friendListFacade.getGrpListInfo(groupId);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * Synchronized and gated, and returns a String, while queryTroopName returns an ungated cursor.
   */
  public synchronized String getTroopName(String table, String key) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    String value = commonUsedFacade.getTroopName(table, key);
    CountLocked.getCountLocked().decrement();
    return value;
  }
  
  /**
   * The only method here that changes the lock state. CountLocked is shared, so unlocking here
   * lets the gated calls on every DBData proceed again.
   */
  public void unlockCount() {
    CountLocked.getCountLocked().unlock();
  }
  
  /**
   * Forwards the code to deleteStaleGroupsAndFriends; silent when gated.
   */
  public void deleteStaleGroupsAndFriends(long code) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.deleteStaleGroupsAndFriends(code);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the id and list to saveGrpMemberNatures.
   */
  public void saveGrpMemberNatures(long id, ArrayList list) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveGrpMemberNatures(id, list);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Goes through the friend-list facade, while saveGroupPushMsg reads the same request type
   * through the message facade, so this is skipped whenever friendListFacade is missing, whatever
   * the state of the message facade.
   */
  public void saveTroopMemberFromPush(RequestPushGroupMsg msg) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveTroopMemberFromPush(msg);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Same response type as saveDiscussionInfo, but this forwards to saveDiscussionMemberInfos and
   * returns nothing.
   */
  public void saveDiscussionMemberInfos(RespGetDiscussInfo resp) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveDiscussionMemberInfos(resp);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Same argument shape as saveAddedFriend; the bundle and key go to saveStranger.
   */
  public void saveStranger(Bundle bundle, String key) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveStranger(bundle, key);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Uses profileFacade; the long value passes through unchanged.
   */
  public void saveProfileLong(String uin, long value) {
    if ((profileFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    profileFacade.saveProfileLong(uin, value);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the key and list to saveTroopsFromFilter.
   */
  public void saveTroopsFromFilter(String key, ArrayList list) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveTroopsFromFilter(key, list);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * The flag reaches setDiscussionNotify unchanged.
   */
  public void setDiscussionNotify(String uin, boolean flag) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.setDiscussionNotify(uin, flag);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Makes the same facade call as markTablesRead(List); only the declared parameter type differs.
   */
  public void markTablesRead(ArrayList records) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.markTablesRead(records);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the list and time to saveTroopSelfInfos; none of the codes go into troopCodes.
   */
  public void saveTroopSelfInfos(ArrayList list, long time) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveTroopSelfInfos(list, time);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards the records to saveVideoAbilities; silent when gated.
   */
  public void saveVideoAbilities(List records) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveVideoAbilities(records);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Same arguments as saveDiscussionPush but a different facade method; null when gated.
   */
  public MessageRecord[] saveMemberChangedMsg(MsgInfo info, String uin) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    MessageRecord[] records = messageFacade.saveMemberChangedMsg(info, uin);
    CountLocked.getCountLocked().decrement();
    return records;
  }
  
  /**
   * Returns the facade's boolean array, or null when gated, so callers must check for null before
   * indexing.
   */
  public boolean[] updateGroupListStamps(UserAlterGrpInfo info) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    boolean[] result = messageFacade.updateGroupListStamps(info);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Forwards the id to deleteTroopSelfInfosByTime; 0 when gated.
   */
  public int deleteTroopSelfInfosByTime(long id) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int count = friendListFacade.deleteTroopSelfInfosByTime(id);
    CountLocked.getCountLocked().decrement();
    return count;
  }
  
  /**
   * Ungated and uncounted cursor query over the table the caller names.
   */
  public Cursor queryTroopSelfInfo(String table, String[] columns, String where) {
    if (commonUsedFacade == null) {
      return null;
    }
    return commonUsedFacade.queryTroopSelfInfo(table, columns, where);
  }
  
  /**
   * Gated, unlike queryRecentList, and returns a List instead of a cursor.
   */
  public List getRecentListItems(String key) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = commonUsedFacade.getRecentListItems(key);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * After this every gated method returns its default, while troopCodes and accountWrapper stay as
   * they are. The shared entry is removed even if another DBData holds the same helper, and that
   * instance's helper is closed with it.
   */
  public void close() {
    this.initialized = false;
    this.messageFacade = null;
    this.friendListFacade = null;
    this.commonUsedFacade = null;
    this.profileFacade = null;
    dbHelpMap.remove(this.account);
    // dbHelper is null only if open never ran. The field keeps the closed helper for
    // recreateDatabase.
    if (this.dbHelper != null) {
      this.dbHelper.close();
    }
  }
  
  /**
   * Forwards the uin and type to updateExtraFlag.
   */
  public void updateExtraFlag(String uin, int type) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.updateExtraFlag(uin, type);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Uses profileFacade; the time reaches saveProfileTime unchanged.
   */
  public void saveProfileTime(String uin, long time) {
    if ((profileFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    profileFacade.saveProfileTime(uin, time);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards both strings to replaceFrienduin in the same order.
   */
  public void replaceFrienduin(String uin, String sender) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.replaceFrienduin(uin, sender);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Returns the facade's int array, or null when gated.
   */
  public int[] saveDiscussionInfos(ArrayList list) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    int[] indices = friendListFacade.saveDiscussionInfos(list);
    CountLocked.getCountLocked().decrement();
    return indices;
  }
  
  /**
   * Ungated and uncounted cursor query.
   */
  public Cursor queryTroopInfo(String table, String[] columns, String where) {
    if (commonUsedFacade == null) {
      return null;
    }
    return commonUsedFacade.queryTroopInfo(table, columns, where);
  }
  
  /**
   * Forwards the list to saveTroopInfos; null when gated.
   */
  public ArrayList saveTroopInfos(ArrayList list) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    ArrayList result = friendListFacade.saveTroopInfos(list);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Forwards the uin and type to setTroopMask.
   */
  public void setTroopMask(String uin, int type) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.setTroopMask(uin, type);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * first and second pass to removeGroupMember in order.
   */
  public void removeGroupMember(String first, String second) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.removeGroupMember(first, second);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Needs open to have run once, because dbHelper is used without a null check. Afterwards the
   * facades stay null and initialized stays false, and since close removed the map entry, the next
   * open builds a new DBHelper.
   */
  public boolean recreateDatabase() {
    close();
    return this.dbHelper.recreateDatabase();
  }
  
  /**
   * Maps to the facade's tableExists for the uin; false both when no table is found and when
   * gated.
   */
  public boolean hasMessages(String uin) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return false;
    }
    CountLocked.getCountLocked().increment();
    boolean result = messageFacade.tableExists(uin);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Unlike the other cursor queries, this one is gated and counted. The count drops as soon as the
   * cursor comes back, before the caller reads any rows.
   */
  public Cursor queryAllFriends() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    Cursor cursor = commonUsedFacade.queryAllFriends();
    CountLocked.getCountLocked().decrement();
    return cursor;
  }
  
  /**
   * Forwards the list to filterNonFriendUins and returns the facade's list; null when gated.
   */
  public ArrayList filterNonFriendUins(ArrayList list) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    ArrayList result = friendListFacade.filterNonFriendUins(list);
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Forwards the uin to deleteFriend; silent when gated.
   */
  public void deleteFriend(String uin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.deleteFriend(uin);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * first and second go to updateFriendRemark in order.
   */
  public void updateFriendRemark(String first, String second) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.updateFriendRemark(first, second);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * The selection, args and order pass to getFriendListItems unchanged.
   */
  public List getFriendListItems(String selection, String[] selectionArgs, String orderBy) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = commonUsedFacade.getFriendListItems(selection, selectionArgs, orderBy);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards the type to setTroopNotify.
   */
  public void setTroopNotify(String troopUin, int type) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.setTroopNotify(troopUin, type);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Returns the facade's count, or 0 when gated.
   */
  public int deleteFriendMessages(String uin, int type) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int count = messageFacade.deleteFriendMessages(uin, type);
    CountLocked.getCountLocked().decrement();
    return count;
  }
  
  /**
   * Synchronized and gated on commonUsedFacade.
   */
  public synchronized List getDiscussSearchList() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = commonUsedFacade.getDiscussSearchList();
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * The selection arguments reach getGroups unchanged; null when gated.
   */
  public List getGroups(String selection, String[] selectionArgs, String orderBy) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = commonUsedFacade.getGroups(selection, selectionArgs, orderBy);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Calls the facade's deleteFriendData and leaves troopCodes alone, so getTroopCode can still
   * answer from the cache for this uin.
   */
  public void removeTroopCache(String troopUin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.deleteFriendData(troopUin);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * first and second pass to saveGrpInfo in order.
   */
  public void saveGrpInfo(String first, String second) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveGrpInfo(first, second);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Synchronized; 0 when gated, the same as an empty recent list.
   */
  public synchronized int getRecentCount() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int count = commonUsedFacade.getRecentCount();
    CountLocked.getCountLocked().decrement();
    return count;
  }
  
  /**
   * Returns the facade's FriendInfo, or null when gated.
   */
  public FriendInfo getFriendInfo(String uin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    FriendInfo info = friendListFacade.getFriendInfo(uin);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * first and second reach queryTroopMembers unchanged.
   */
  public List queryTroopMembers(String first, String second) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = friendListFacade.queryTroopMembers(first, second);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Also called indirectly by the no-argument getTroopSelfInfos, which passes null for all three
   * arguments.
   */
  public List getTroopSelfInfos(String table, String[] columns, String where) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = commonUsedFacade.getTroopSelfInfos(table, columns, where);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards the uin and count to markTableRead.
   */
  public void markTableRead(String uin, int count) {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.markTableRead(uin, count);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Synchronized, and goes through commonUsedFacade even though it acts on message tables.
   */
  public synchronized void dropMessageTables() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    commonUsedFacade.dropMessageTables();
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Compare getCachedFriends, which calls a different facade method with the same uin.
   */
  public Friends getFriends(String uin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    Friends friends = friendListFacade.getFriends(uin);
    CountLocked.getCountLocked().decrement();
    return friends;
  }
  
  /**
   * Maps to getTroopMemberInfo with troopUin first.
   */
  public TroopMemberInfo getTroopMember(String troopUin, String memberUin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    TroopMemberInfo info = friendListFacade.getTroopMemberInfo(troopUin, memberUin);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * Forwards the table, columns and where to getTroopInfos; null when gated.
   */
  public List getTroopInfos(String table, String[] columns, String where) {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = commonUsedFacade.getTroopInfos(table, columns, where);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Same arguments as getTroopMember but through getTroopMemberInfoBySelf.
   */
  public TroopMemberInfo getTroopMemberInfoBySelf(String troopUin, String memberUin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    TroopMemberInfo info = friendListFacade.getTroopMemberInfoBySelf(troopUin, memberUin);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * Asks the facade's own getTroopCode and returns its String. It neither uses nor fills the
   * troopCodes cache that this class's getTroopCode relies on.
   */
  public String getTroopCodeIfMembersStale(String uin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    String remark = friendListFacade.getTroopCode(uin);
    CountLocked.getCountLocked().decrement();
    return remark;
  }
  
  /**
   * The gate tests commonUsedFacade, but the work is done by queryFriendListFiltered, which tests
   * friendListFacade and the lock again and increments the counter again, so the count is two
   * higher during the query. A null from that call is passed through.
   */
  public List getAllFriends() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    // Every argument is null, so nothing on this side narrows the query.
    List list = queryFriendListFiltered(false, null, null, null, null, null, null);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards the troop uin to getTroopInfo; null when gated.
   */
  public TroopInfo getTroopInfo(String troopUin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    TroopInfo info = friendListFacade.getTroopInfo(troopUin);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * first and second reach getTroopNick in order; null when gated.
   */
  public String getTroopNick(String first, String second) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    String alias = friendListFacade.getTroopNick(first, second);
    CountLocked.getCountLocked().decrement();
    return alias;
  }
  
  public List getTroopSelfInfos() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    // Same call as the three-argument getTroopSelfInfos with every argument null.
    List list = commonUsedFacade.getTroopSelfInfos(null, null, null);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards to getTroopSearchList; null when gated.
   */
  public List getTroopSearchList() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = commonUsedFacade.getTroopSearchList();
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * The only writer to troopCodes. A gated call returns null and caches nothing.
   */
  public TroopSelfInfo getTroopSelfInfo(String troopUin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    TroopSelfInfo info = friendListFacade.getTroopSelfInfo(troopUin);
    CountLocked.getCountLocked().decrement();
    // Remember the troop code so getTroopCode can answer without a query next time.
    if ((info != null) && (!this.troopCodes.containsKey(troopUin))) {
      // info.troopCode is stored as it is, and getTroopCode later casts the stored value back to
      // Long.
      this.troopCodes.put(troopUin, info.troopCode);
    }
    return info;
  }
  
  /**
   * Uses profileFacade and passes the text to saveProfileText unchanged.
   */
  public void saveProfileText(String uin, String text) {
    if ((profileFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    profileFacade.saveProfileText(uin, text);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards to getDiscussionInfos on commonUsedFacade; null when gated.
   */
  public List getDiscussionInfos() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = commonUsedFacade.getDiscussionInfos();
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards the uin to getDiscussionInfo; null when gated.
   */
  public DiscussionInfo getDiscussionInfo(String discussionUin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    DiscussionInfo info = friendListFacade.getDiscussionInfo(discussionUin);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * first and second reach saveDiscussionName in order.
   */
  public void saveDiscussionName(String first, String second) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.saveDiscussionName(first, second);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Forwards to getTroopListItems; null when gated.
   */
  public List getTroopListItems() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = commonUsedFacade.getTroopListItems();
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * For a uin not in the cache, getTroopSelfInfo runs the query and stores the code, and the
   * second branch reads it back from the map. For example, the first call with "100" finds no
   * entry, getTroopSelfInfo returns info with troopCode 5000 and stores "100" to 5000, and 5000 is
   * returned; a later call reads 5000 from the map without a query.
   */
  public long getTroopCode(String troopUin) {
    // -1 is what a null uin, a gated call or a null TroopSelfInfo produces.
    long code = -1L;
    if (troopUin != null) {
      if (this.troopCodes.containsKey(troopUin)) {
        code = ((Long)this.troopCodes.get(troopUin)).longValue();
      } else if (getTroopSelfInfo(troopUin) != null) {
        code = ((Long)this.troopCodes.get(troopUin)).longValue();
      }
    }
    return code;
  }
  
  /**
   * first and second pass to queryDiscussionMembers in order.
   */
  public List queryDiscussionMembers(String first, String second) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = friendListFacade.queryDiscussionMembers(first, second);
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards to getDiscussUins; null when gated.
   */
  public ArrayList getDiscussUins() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    ArrayList list = commonUsedFacade.getDiscussUins();
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Goes straight to the facade; it neither reads nor fills troopCodes.
   */
  public TroopSelfInfo getTroopSelfInfoByCode(String troopUin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    TroopSelfInfo info = friendListFacade.getTroopSelfInfoByCode(troopUin);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * The facade receives memberUin first and discussionUin second, the reverse of this method's own
   * parameter order.
   */
  public DiscussionMemberInfo getDiscussionMember(String discussionUin, String memberUin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    DiscussionMemberInfo info = friendListFacade.getDiscussionMember(memberUin, discussionUin);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * Forwards to getRecentUsers on commonUsedFacade; null when gated.
   */
  public List getRecentUsers() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = commonUsedFacade.getRecentUsers();
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards the uin to getStranger; null when gated.
   */
  public Stranger getStranger(String uin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    Stranger stranger = friendListFacade.getStranger(uin);
    CountLocked.getCountLocked().decrement();
    return stranger;
  }
  
  /**
   * Forwards uin and nick to deleteDiscussionMember.
   */
  public void deleteDiscussionMember(String uin, String nick) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.deleteDiscussionMember(uin, nick);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Synchronized; 0 when gated, the same as an empty friend list.
   */
  public synchronized int getFriendCount() {
    if ((commonUsedFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int total = commonUsedFacade.getFriendCount();
    CountLocked.getCountLocked().decrement();
    return total;
  }
  
  /**
   * Forwards the uin to getFriendMore; null when gated.
   */
  public FriendMore getFriendMore(String uin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    FriendMore more = friendListFacade.getFriendMore(uin);
    CountLocked.getCountLocked().decrement();
    return more;
  }
  
  /**
   * Maps to clearAllMessages; silent when gated.
   */
  public void clearMessages() {
    if ((messageFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    messageFacade.clearAllMessages();
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Maps to the facade's findGrpInfo with the key unchanged.
   */
  public GrpInfo getGroupInfo(String key) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    GrpInfo info = friendListFacade.findGrpInfo(key);
    CountLocked.getCountLocked().decrement();
    return info;
  }
  
  /**
   * false both when the facade reports no friend data and when the call was skipped.
   */
  public boolean hasFriendList() {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return false;
    }
    CountLocked.getCountLocked().increment();
    boolean result = friendListFacade.hasFriendData();
    CountLocked.getCountLocked().decrement();
    return result;
  }
  
  /**
   * Uses profileFacade; null when gated.
   */
  public Card getCard(String uin) {
    if ((profileFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    Card card = profileFacade.getCard(uin);
    CountLocked.getCountLocked().decrement();
    return card;
  }
  
  /**
   * Forwards the uin to removeProfile on profileFacade.
   */
  public void removeProfile(String uin) {
    if ((profileFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    profileFacade.removeProfile(uin);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * Returns the facade's long array of group ids, or null when gated.
   */
  public long[] getAllGrpIds() {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    long[] uins = friendListFacade.getAllGrpIds();
    CountLocked.getCountLocked().decrement();
    return uins;
  }
  
  /**
   * Same uin argument as getFriends, but through getCachedFriends.
   */
  public Friends getCachedFriends(String uin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    Friends friends = friendListFacade.getCachedFriends(uin);
    CountLocked.getCountLocked().decrement();
    return friends;
  }
  
  /**
   * Forwards to getSearchFriendInfos; null when gated.
   */
  public List getSearchFriendInfos() {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = friendListFacade.getSearchFriendInfos();
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards to getProfiles on profileFacade; null when gated.
   */
  public List getProfiles() {
    if ((profileFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return null;
    }
    CountLocked.getCountLocked().increment();
    List list = profileFacade.getProfiles();
    CountLocked.getCountLocked().decrement();
    return list;
  }
  
  /**
   * Forwards the uin to deleteDiscussion.
   */
  public void deleteDiscussion(String uin) {
    if ((friendListFacade == null) || (CountLocked.getCountLocked().isLocked())) {
      return;
    }
    CountLocked.getCountLocked().increment();
    friendListFacade.deleteDiscussion(uin);
    CountLocked.getCountLocked().decrement();
  }
  
  /**
   * The only gate here that also checks its argument. A null uin returns 0 before the counter is
   * touched.
   */
  public int getMaxShmsgSeq(String uin) {
    if ((friendListFacade == null) || (uin == null) || (CountLocked.getCountLocked().isLocked())) {
      return 0;
    }
    CountLocked.getCountLocked().increment();
    int status = friendListFacade.getMaxShmsgSeq(uin);
    CountLocked.getCountLocked().decrement();
    return status;
  }
  
  /**
   * Like the other account-wrapper getters it is neither gated nor counted, so it answers before
   * open and while locked.
   */
  public Vector getAccountCards() {
    if (accountWrapper == null) {
      return null;
    }
    return accountWrapper.getAccountCards();
  }
  
  /**
   * Returns the wrapper's map without gating.
   */
  public Map getAccountMap() {
    if (accountWrapper == null) {
      return null;
    }
    return accountWrapper.getAccountMap();
  }
  
  /**
   * Returns the wrapper's MessageCache without gating or counting.
   */
  public MessageCache getMessageCache() {
    if (accountWrapper == null) {
      return null;
    }
    return accountWrapper.getMessageCache();
  }
}
