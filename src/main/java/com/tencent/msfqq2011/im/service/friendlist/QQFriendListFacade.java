/*
 * Persists the logged-in user's contact data in SQLite and reads it back. The data covers friends
 * and their groups, profiles and signatures, troops and their members, discussions, strangers,
 * recent contacts and video ability. Every method first checks that the database and the entity
 * manager factory are open and returns its default value (null, -1, false or nothing) if not. It
 * then opens a short-lived EntityManager for find, persist, update or replace, or runs raw SQL on
 * the shared writable database, and closes the manager in a finally block. Exceptions are printed
 * and swallowed, and several write methods then notify observers with an ObserverData type code.
 * The delete-by-stamp methods remove rows whose time differs from the value passed in, so the
 * matching save call must stamp its rows with that same value.
 */
package com.tencent.msfqq2011.im.service.friendlist;

import KQQ.FriendUinInfo;
import KQQ.ProfFriendInfoRes;
import KQQ.ProfGroupInfoRes;
import KQQ.ProfRecentRes;
import KQQ.ProfUsrFullInfoRes;

import MessageSvcPack.AccostMsg;
import MessageSvcPack.GroupFilterInfo;

import PushNotifyPack.RequestPushGroupMsg;

import QQService.DiscussInfo;
import QQService.DiscussMemberInfo;
import QQService.GrpMemberNature;
import QQService.RespGetDiscussInfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;

import com.tencent.msfqq2011.im.bean.ObserverData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchFriendInfoData;
import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.EntityManager;
import com.tencent.msfqq2011.im.db.EntityManagerFactory;
import com.tencent.msfqq2011.im.db.EntityTransaction;
import com.tencent.msfqq2011.im.db.StorageObservable;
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
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.msfqq2011.im.struct.RecentUser;
import com.tencent.msfqq2011.im.struct.Stranger;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;
import com.tencent.msfqq2011.im.struct.UnreadMsgFriendInfo;
import com.tencent.msfqq2011.im.struct.VideoAbility;
import com.tencent.msfqq2011.utils.MQQUtils;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;

import friendlist.AddFriendResp;
import friendlist.AnswerAddedFriendResp;
import friendlist.GetSimpleOnlineFriendInfoResp;
import friendlist.GetTroopMemberListResp;
import friendlist.GetTroopRemarkResp;
import friendlist.GroupInfo;
import friendlist.SimpleOnlineFriendInfo;
import friendlist.UserVideoAbi;
import friendlist.stTroopInfoV2;
import friendlist.stTroopMemberInfo;
import friendlist.stTroopNum;
import friendlist.stTroopRemarkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inherits from StorageObservable the entityManagerFactory and currentUin fields and the
 * setChanged/notifyObservers pair used to broadcast ObserverData after writes. Most writers are
 * synchronized on this instance so that read-modify-write steps on one row do not interleave.
 * friendsCache maps a uin string to a Friends object and is filled by addFriend, saveAddedFriend
 * and getCachedFriends.
 */
public class QQFriendListFacade extends StorageObservable
{

  /** 好友缓存 */
  HashMap friendsCache = new HashMap();
  /**
   * Maps a uin string to a FriendMore. Filled by saveFriendMores and getCachedFriendMore, which
   * also store null results, so a uin that is not found is not looked up again until release
   * clears the map.
   */
  HashMap friendMoreCache = new HashMap();
  /**
   * Created in the constructor and cleared and set to null by release.
   */
  private java.util.Map infoCache = null;

  /** 数据库对象 */
  private SQLiteDatabase database = null;

  /**
   * 构造方法
   * @param context 全局上下文
   * @param userId 用户id
   * @param entityManagerFactory 数据层管理器工厂实体
   */
  public QQFriendListFacade(Context context, String userId, EntityManagerFactory entityManagerFactory) {
    // The superclass keeps the factory and user id. The field checks in every method below read
    // that inherited factory.
    super(context, userId, entityManagerFactory);
    infoCache = new HashMap();

    // If either argument is null, database stays null. Every guarded method then returns its
    // default without touching storage.
    if(entityManagerFactory != null && userId != null) {
      // One writable handle for this user's database, opened from the factory's helper. The raw
      // SQL methods (rawQuery, update, delete) use it directly, while the entity-based methods go
      // through managers created from the same factory.
      database = entityManagerFactory.getDatabaseHelper(userId).getWritableDatabase();
    }
  }

  /**
   * 更新好友在线信息
   * @param getSimpleOnlineFriendInfoResp 好友在线信息响应数据
   * @return 在线好友数量，失败时返回-1
   */
  public synchronized int updateOnlineStatus(GetSimpleOnlineFriendInfoResp getSimpleOnlineFriendInfoResp)
  {
    // Stays -1 if the guard fails or the response is null. Otherwise it becomes the number of
    // online entries in the response, including 0.
    int result = -1;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return result;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    EntityTransaction entityTransaction = entityManager.getTransaction();
    try
    {
      // The transaction wraps the per-group entity updates below. It is always ended in the
      // finally block, committed or not.
      entityTransaction.begin();

      // A null response skips all work. The empty transaction is committed and -1 is returned.
      if (null != getSimpleOnlineFriendInfoResp) {
        int onlineFriendCount = getSimpleOnlineFriendInfoResp.onlineFriendInfos.size();
        result = onlineFriendCount;
        // With zero online friends nothing is reset, so stored statuses keep whatever they held
        // before.
        if (onlineFriendCount > 0) {
          String friendsTableName = new Friends().getTableName();
          String[] args = new String[onlineFriendCount];
          // One ContentValues object is reused. The first update writes only status, and each loop
          // pass then overwrites all four keys, so no value from the previous friend carries over.
          ContentValues cv = new ContentValues();
          cv.put("status", 20);// 先将所有好友的状态设置为离线
          // The groupid>=0 filter limits the reset to friends placed in a group. Rows with groupid
          // -1 keep their old status.
          database.update(friendsTableName, cv, "groupid>=?", new String[] { String.valueOf(0) });
          for (int i = 0; i < onlineFriendCount; i++) {
            SimpleOnlineFriendInfo simpleOnlineFriendInfo = (SimpleOnlineFriendInfo)getSimpleOnlineFriendInfoResp.onlineFriendInfos.get(i);
            // Status and the three online flags come straight from the response entry. Each Byte
            // is stored through ContentValues.put.
            cv.put("status", Byte.valueOf(simpleOnlineFriendInfo.status));// 更新好友的在线状态
            cv.put("isMqqOnLine", Byte.valueOf(simpleOnlineFriendInfo.isMqqOnLine));
            cv.put("sqqOnLineState", Byte.valueOf(simpleOnlineFriendInfo.sqqOnLineState));
            cv.put("detalStatusFlag", Byte.valueOf(simpleOnlineFriendInfo.detalStatusFlag));
            // Uins are converted with MQQUtils.convertUin so they match the string form stored in
            // the uin column.
            args[i] = MQQUtils.convertUin(simpleOnlineFriendInfo.friendUin);// 保存每个在线好友的号码
            // If the database closes in the middle of the loop, the loop stops. The check after it
            // then returns -1 without committing, and the finally block still ends the
            // transaction.
            if (database == null || !database.isOpen()) break;
            database.update(friendsTableName, cv, "uin=? and groupid>=?", new String[] { args[i], String.valueOf(0) });
          }

          if (database == null || !database.isOpen()) return -1;
          // Loads every group with a non-negative id so that its online count can be recomputed
          // from the statuses just written.
          List groups = entityManager.query(Groups.class, false, "group_id>=?", new String[] { String.valueOf(0) }, null, null, null, null);// 查询所有分组
          if (groups == null) {
            return -1;
          }

          for (Groups gp : (List<Groups>) groups) {
            if (database == null) break;
            if (!database.isOpen())
            {
              break;
            }
            // Counts friends of this group whose status is 10 or 11. For example, a group with 5
            // friends of which 2 have status 10 and 1 has status 11 gets 3.
            Cursor cursor = database.rawQuery("select count(*) from Friends f where f.groupid=? and (f.status=? or f.status=?)",
              new String[] { String.valueOf(gp.group_id), String.valueOf(10), String.valueOf(11) });
            int count = 0;
            // The count stays 0 when the cursor is null or has no row.
            if ((cursor != null) && (cursor.moveToFirst())) {
              count = cursor.getInt(0);
              cursor.close();
            }
            gp.group_online_friend_count = count;
            // Writes the recomputed online count back through the entity manager inside the open
            // transaction.
            entityManager.update(gp);// 更新分组的在线好友数
          }
        }
      }
      // Reached only when no step above threw. On an exception the result still holds the online
      // count set earlier.
      entityTransaction.commit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    } finally {
      entityTransaction.end();
      if (entityManager != null)
        entityManager.close();
    }
    return result;
  }

  /**
   * 保存最近联系人
   * @param friendUin 好友的uin
   * @param type 联系人类型
   * @param tm 时间
   * @param num 序号
   */
  public synchronized int saveRecentUser(String friendUin, int type, int tm, int num)
  {
    // Returns -1 only when the guard fails. Once the guard passes, the method returns 0 even if
    // the store step threw and was printed.
    int result = -1;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return result;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try
    {
      // The RecentUser row is keyed by the uin string. An existing row has its type, time and
      // sequence overwritten; otherwise a new row is inserted with those values.
      RecentUser recentUser = (RecentUser)entityManager.find(RecentUser.class, String.valueOf(friendUin));// 先进行查询
      if (recentUser == null) {
        recentUser = new RecentUser();
        recentUser.uin = friendUin;
        recentUser.type = type;
        recentUser.tm = tm;
        recentUser.seq = num;
        entityManager.persist(recentUser);// 添加好友联系记录
      } else {
        recentUser.type = type;
        recentUser.tm = tm;
        recentUser.seq = num;
        entityManager.update(recentUser);// 更新好友联系记录
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
    result = 0;

    return result;
  }

  /**
   * 保存讨论组信息
   * @param getDiscussInfo 讨论组信息的响应数据
   */
  public synchronized DiscussionInfo saveDiscussionInfo(RespGetDiscussInfo getDiscussInfo)
  {
    DiscussionInfo discussionInfo = null;
    // Returns null if the guard fails, if the lookup or write throws, or if a null response causes
    // an exception.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return discussionInfo;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Looks up the discussion by its uin as a string, so a response arriving again updates the
      // same row instead of adding one.
      discussionInfo = (DiscussionInfo)entityManager.find(DiscussionInfo.class, String.valueOf(getDiscussInfo.discussUin));// 根据讨论组号码找到讨论组记录信息
      boolean isNewRecord = false;
      if (null == discussionInfo) {
        isNewRecord = true;
        discussionInfo = new DiscussionInfo();
      }
      discussionInfo.DiscussUin = String.valueOf(getDiscussInfo.discussUin);// 讨论组号码
      discussionInfo.OwnerUin = String.valueOf(getDiscussInfo.ownerUin);// 讨论组创建者号码
      discussionInfo.InfoSeq = getDiscussInfo.infoSeq;
      discussionInfo.DiscussFlag = getDiscussInfo.discussFlag;
      discussionInfo.Name = getDiscussInfo.name;// 讨论组名字
      discussionInfo.CreateTime = getDiscussInfo.createTime;// 讨论组创建时间
      // A null member list leaves MemberNum unchanged: the stored value for an existing row, or
      // the default for a new one.
      if (getDiscussInfo.members != null) {
        discussionInfo.MemberNum = getDiscussInfo.members.size();// 讨论组成员数量
      }
      if (isNewRecord) {
        // Only new discussions get notification enabled. Existing rows keep the on/off setting
        // made by setDiscussionNotify.
        discussionInfo.enableNotifyMessage = 1;
        entityManager.persist(discussionInfo);// 添加讨论组信息
      } else {
        entityManager.update(discussionInfo);// 更新讨论组
      }

      // Observers are notified only after the write succeeds. If anything throws, the catch
      // returns null and no notification goes out.
      ObserverData observerData = new ObserverData();
      observerData.obj = discussionInfo;
      observerData.type = 12;// 讨论组的信息更新
      setChanged();
      notifyObservers(observerData);
    }
    catch (Exception ex) {
      discussionInfo = null;
      ex.printStackTrace();
    }
    finally {
      entityManager.close();
    }

    return discussionInfo;
  }

  /**
   * 保存好友资料信息
   * @param profFriendInfoRes 好友资料信息
   */
  public synchronized FriendInfo saveProfileFriendInfo(ProfFriendInfoRes profFriendInfoRes)
  {
    FriendInfo friendInfo = null;
    // Returns null if the guard fails or if any step throws, including the byte parsing below.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return friendInfo;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Profile rows are keyed by the friend uin as a string. Fields missing from the response
      // keep their stored values.
      friendInfo = (FriendInfo)entityManager.find(FriendInfo.class, String.valueOf(profFriendInfoRes.uin));
      boolean isNewRecord = false;
      if (null == friendInfo) {
        isNewRecord = true;
        friendInfo = new FriendInfo();
      }
      friendInfo.frienduin = String.valueOf(profFriendInfoRes.uin);
      // profileFields maps Short keys to byte arrays. Null or empty arrays are skipped, so the
      // stored value for that key is kept.
      for (Object key : profFriendInfoRes.profileFields.keySet()) {
        byte[] bytes = (byte[])profFriendInfoRes.profileFields.get(key);
        if (bytes == null || bytes.length < 1) {
          continue;
        }
        // Unboxing requires the key to be a Short. String fields are decoded with new
        // String(bytes), which uses the platform default charset.
        switch((Short) key) {
          case 20002:
            friendInfo.nickname = new String(bytes);
            break;
          case 20003:
            friendInfo.country = new String(bytes);
            break;
          case 20004:
            friendInfo.province = new String(bytes);
            break;
          case 20005:
            friendInfo.postcode = new String(bytes);
            break;
          case 20006:
            friendInfo.address = new String(bytes);
            break;
          case 20007:
            friendInfo.phone = new String(bytes);
            break;
          case 20009:
            // Only the first byte is used for single-byte fields such as this one and the three at
            // keys 20022 to 20024.
            friendInfo.gender = bytes[0];
            break;
          case 20011:
            friendInfo.email = new String(bytes);
            break;
          case 20012:
            friendInfo.occupation = new String(bytes);
            break;
          case 20013:
            friendInfo.homepage = new String(bytes);
            break;
          // Reads two bytes as a big-endian unsigned number. For example, bytes {1, -1} give high
          // 1 and low 255, so face = 255 + 1 × 256 = 511. An array shorter than 2 throws, and the
          // outer catch turns that into a null result.
          case 20015:
          {
            // Adding 256 undoes Java's signed byte. A raw -56 becomes 200.
            int high = bytes[0];
            if (high < 0)
            {
              high += 256;
            }
            int low = bytes[1];
            if (low < 0)
            {
              low += 256;
            }
            friendInfo.face = (low + high * 256);
            break;
          }
          case 20019:
            friendInfo.personal = new String(bytes);
            break;
          case 20020:
            friendInfo.city = new String(bytes);
            break;
          case 20021:
            friendInfo.college = new String(bytes);
            break;
          case 20022:
            friendInfo.constellation = bytes[0];
            break;
          case 20023:
            friendInfo.zodiac = bytes[0];
            break;
          case 20024:
            friendInfo.bloodbype = bytes[0];
            break;
          // The first two bytes form a big-endian unsigned year, and bytes 2 and 3 are month and
          // day. For example, {7, -49, 3, 14} gives 207 + 7 × 256 = 1999, month 3, day 14. Fewer
          // than 4 bytes throws and makes the result null.
          case 20031:
          {
            byte first = bytes[0];
            int high = first < 0 ? first + 256 : first;
            int low = bytes[1];
            if (low < 0)
            {
              low += 256;
            }
            friendInfo.year = ((short)(low + high * 256));
            friendInfo.month = bytes[2];
            friendInfo.day = bytes[3];
            break;
          }
          default:
            break;
        }
      }

      // isNewRecord decides between insert and update, because persist is used only for rows the
      // find did not return.
      if (isNewRecord) {
        entityManager.persist(friendInfo);
      } else {
        entityManager.update(friendInfo);
      }
      // Also makes sure a Friends row exists for this uin. A new row gets the profile nickname as
      // its name, while an existing row receives the nickname only when its name is null or empty,
      // so a remark stored there is kept.
      Friends friends = (Friends)entityManager.find(Friends.class, String.valueOf(profFriendInfoRes.uin));
      if (friends == null) {
        friends = new Friends();
        friends.uin = String.valueOf(profFriendInfoRes.uin);
        friends.name = friendInfo.nickname;
        entityManager.persist(friends);
      }
      else if ((friends.name == null) || (friends.name.equals("")))
      {
        friends.name = friendInfo.nickname;
        entityManager.update(friends);
      }
    } catch (Exception ex) {
      friendInfo = null;
      ex.printStackTrace();
    }
    finally {
      entityManager.close();
    }

    return friendInfo;
  }

  /**
   * 找到群的信息
   * @param grpID 群号码
   */
  public GrpInfo findGrpInfo(String grpID)
  {
    // Not synchronized. Returns null when the guard fails, when no row exists or when the lookup
    // throws.
    GrpInfo result = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) {
      return null;
    }
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try
    {
      result = (GrpInfo)entityManager.find(GrpInfo.class, grpID);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
    return result;
  }

  /**
   * 保存群的信息
   * @param profGroupInfoRes 群资料信息
   */
  public synchronized TroopInfo saveTroopInfo(ProfGroupInfoRes profGroupInfoRes)
  {
    TroopInfo troopInfo = null;
    // Returns null if the guard fails or anything throws, including Long.valueOf on the stored
    // ids.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return troopInfo;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // TroopInfo is keyed by the group uin as a string. Every listed field is overwritten from
      // the response, while fields not listed keep their stored values.
      troopInfo = (TroopInfo)entityManager.find(TroopInfo.class, String.valueOf(profGroupInfoRes.groupUin));
      boolean isNew = false;
      if (troopInfo == null) {
        isNew = true;
        troopInfo = new TroopInfo();
      }
      troopInfo.troopuin = String.valueOf(profGroupInfoRes.groupUin);// 群号码
      troopInfo.troopcode = String.valueOf(profGroupInfoRes.groupCode);// 群code
      troopInfo.troopowneruin = String.valueOf(profGroupInfoRes.ownerUin);// 群主
      troopInfo.troopname = profGroupInfoRes.groupName;// 群名
      troopInfo.troopface = profGroupInfoRes.groupFace;// 群头像
      troopInfo.troopmemo = profGroupInfoRes.groupMemo;// 群描述
      troopInfo.fingertroopmemo = profGroupInfoRes.fingerGroupMemo;
      if (isNew) {
        entityManager.persist(troopInfo);// 保存群的信息
      } else {
        entityManager.update(troopInfo);// 更新群的信息
      }
      // Keeps the TroopSelfInfo row for this troop in step with the code. An existing row gets
      // only its troopCode changed, keeping its other fields; a missing row is created with just
      // uin and code.
      TroopSelfInfo selfInfo = (TroopSelfInfo)entityManager.find(TroopSelfInfo.class, troopInfo.troopuin);
      if (selfInfo != null) {
        selfInfo.troopCode = Long.valueOf(troopInfo.troopcode);
        entityManager.update(selfInfo);
      } else {
        selfInfo = new TroopSelfInfo();
        selfInfo.troopuin = Long.valueOf(troopInfo.troopuin).longValue();
        selfInfo.troopCode = Long.valueOf(troopInfo.troopcode).longValue();
        entityManager.persist(selfInfo);
      }
      // Observers receive the saved TroopInfo only when both rows were written without an
      // exception.
      ObserverData observerData = new ObserverData();
      observerData.obj = troopInfo;
      observerData.type = 4;// 群信息的更新
      setChanged();
      notifyObservers(observerData);
    } catch (Exception ex) {
      troopInfo = null;
      ex.printStackTrace();
    }
    finally {
      entityManager.close();
    }

    return troopInfo;
  }

  /**
   * 加好友并且保存
   * @param addFriendResp 加好友的响应数据
   * @return 已存在的好友的名字，新好友时返回null
   */
  public synchronized String addFriend(AddFriendResp addFriendResp)
  {
    String friendName = null;
    // Returns null if the guard fails, if the friend is new or if anything throws. Otherwise it
    // returns the stored name of the existing friend.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return friendName;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // 判断好友是否存在，如果存在就更新
      Friends friendsInfoTmp = (Friends)entityManager.find(Friends.class, String.valueOf(addFriendResp.addUin));
      boolean isExistFriend = true;
      if (friendsInfoTmp == null) {
        isExistFriend = false;
        friendsInfoTmp = new Friends();
      }
      // The uin is reset even on an existing row, so the stored value always matches the response.
      friendsInfoTmp.uin = String.valueOf(addFriendResp.addUin); // 好友号码

      // 好友原本不在任何分组中时，增加分组0的好友数量
      if (friendsInfoTmp.groupid == -1) {
        // Group 0 is looked up by its id string. If group 0 is missing, the count change is
        // skipped and the friend is still saved.
        Groups groups = (Groups)entityManager.find(Groups.class, String.valueOf(0));
        if (groups != null) {
          groups.group_friend_count += 1;
          entityManager.update(groups);
        }
      }

      // The friend moves into the group given by the response. groupid >= 0 puts the row in scope
      // of updateOnlineStatus and deleteStaleGroupsAndFriends.
      friendsInfoTmp.groupid = addFriendResp.groupId; // 好友所在的分组
      // Stamped with the current millis. A later deleteStaleGroupsAndFriends call with a different
      // stamp removes this row.
      friendsInfoTmp.datetime = System.currentTimeMillis();

      if (isExistFriend) {
        entityManager.update(friendsInfoTmp);// 更新好友
      } else {
        entityManager.persist(friendsInfoTmp);// 保存好友
      }

      // Updates the in-memory cache so getCachedFriends returns this object without another query.
      cacheFriends(friendsInfoTmp.uin, friendsInfoTmp);

      ObserverData observerData = new ObserverData();
      observerData.obj = friendsInfoTmp;
      observerData.type = 3;// 好友信息的更新
      setChanged();
      notifyObservers(observerData);

      // The name is read after the update. For an existing friend it is whatever name the row
      // already carried.
      if (isExistFriend){
        friendName = friendsInfoTmp.name;
      }
    } catch (Exception ex) {
      friendName = null;
      ex.printStackTrace();
    }
    finally {
      entityManager.close();
    }

    return friendName;
  }

  /**
   * 保存好友的签名信息
   * @param friendMores 好友uin到签名的映射
   */
  public synchronized ArrayList saveFriendMores(Map friendMores) {
    // Stays null when the map is null, the guard fails, an exception is thrown, or the single
    // entry in a one-entry map has a blank signature.
    ArrayList infoList = null;
    if (friendMores != null) {
      if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return infoList;
      try {
        ArrayList resultList = new ArrayList();
        Set set = friendMores.entrySet();
        Iterator it = set.iterator();
        // The two arrays are parallel and sized to the map, filled by position in the map's
        // iteration order.
        String[] uins = new String[set.size()];
        String[] signauers = new String[set.size()];
        // The manager and transaction are created inside the outer try, so a failure here skips
        // the inner finally and is only printed.
        EntityManager entityManager = entityManagerFactory.createEntityManager();
        EntityTransaction entityTransaction = entityManager.getTransaction();
        entityTransaction.begin();
        int count =0;
        try {
          while (it.hasNext()) {
            Map.Entry ent = (Map.Entry)it.next();
            uins[count] = String.valueOf(ent.getKey());
            signauers[count] = ((String)ent.getValue());
            FriendMore friendMoreInfo;
            // Only non-blank signatures are persisted and cached. Blank or null ones leave no
            // FriendMore row but still occupy their slot in the arrays.
            if ((signauers[count] != null) && (!signauers[count].trim().equals(""))) {
              friendMoreInfo = new FriendMore();
              friendMoreInfo.uin = uins[count];
              friendMoreInfo.signature = signauers[count];
              // persistOrReplace replaces any existing FriendMore row with the same key, so saving
              // again overwrites the old signature.
              entityManager.persistOrReplace(friendMoreInfo);// 保存更多好友信息
              cacheFriendMore(friendMoreInfo.uin, friendMoreInfo);
            } else if (uins.length == 1) {
              uins = null;
              signauers = null;
            }
            count++;
          }
          // Commit comes only after every entry has been handled. An exception skips it, and the
          // finally block still ends the transaction and closes the manager.
          entityTransaction.commit();
        } finally {
          entityTransaction.end();
          entityManager.close();
        }

        // The returned list has two elements: the uin array, then the signature array.
        if ((uins != null) && (signauers != null)) {
          resultList.add(uins);
          resultList.add(signauers);
          infoList = resultList;
        }

      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    return infoList;
  }

  /**
   * 分页请求uin
   * @param pageNo 起始位置（偏移量）
   * @param pageSize 记录数
   */
  public List queryFriendUinsPage(int pageNo, int pageSize) {
    ArrayList uins = null;
    // Not synchronized and uses the raw database only. Returns null when the guard fails, no rows
    // match or the query throws.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return uins;

    try {
      Friends friendsTmp = new Friends();
      StringBuffer sql = new StringBuffer();
      sql.append("select * from ");
      sql.append(friendsTmp.getTableName());
      // SQLite reads "limit a,b" as skipping a rows and returning b, so pageNo is an offset, not a
      // page index. For example, pageNo 20 with pageSize 10 returns rows 21 to 30. With no order
      // by clause, the row order is whatever SQLite produces.
      sql.append(" limit ");
      sql.append(pageNo);
      sql.append(",");
      sql.append(pageSize);
      Cursor cursor = database.rawQuery(sql.toString(), null);
      uins = new ArrayList();
      if (cursor != null) {
        while (cursor.moveToNext()) {
          // Only the uin column is read, although the query selects every column.
          int columnIdx = cursor.getColumnIndex("uin");
          String uin = cursor.getString(columnIdx);
          uins.add(uin);
        }
        cursor.close();
      }
      // An empty page is returned as null, not as an empty list.
      if ((uins == null) || (uins.size() <= 0))
        uins = null;
    }
    catch (Exception ex) {
      uins = null;
      ex.printStackTrace();
    }
    return uins;
  }

  /**
   * 查询群成员
   * @param grpid 群号
   * @param groupBy groupBy
   * @param having having
   * @param orderBy orderBy
   * @param limit limit
   */
  public List queryGrpMembers(String grpid, String groupBy, String having, String orderBy, String limit) {
    List grpMemberList = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return grpMemberList;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Filters by grpID and passes the caller's group by, having, order by and limit clauses
      // through unchanged. Null clauses are omitted by the entity manager's query.
      grpMemberList = entityManager.query(GrpMemberInfo.class, false, "grpID=? ", new String[] { grpid }, groupBy, having, orderBy, limit);
    }
    catch (Exception ex) {
      grpMemberList = null;
      ex.printStackTrace();
    }
    finally {
      entityManager.close();
    }

    return grpMemberList;
  }

  /**
   * 查询好友
   * @param distinct distinct
   * @param selection selection
   * @param selectionArgs selection的参数
   * @param groupBy groupBy
   * @param having having
   * @param orderBy orderBy
   * @param limit limit
   */
  public List queryFriends(boolean distinct, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
  {
    List grpFriendsList = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return grpFriendsList;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // A thin pass-through: the caller supplies the whole where clause and its arguments. Returns
      // null on guard failure or exception.
      grpFriendsList = entityManager.query(Friends.class, distinct, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
    catch (Exception ex) {
      grpFriendsList = null;
      ex.printStackTrace();
    }
    finally {
      entityManager.close();
    }
    return grpFriendsList;
  }

  /**
   * 更新所有群的掩码
   * @param troopmask 群组掩码
   */
  public synchronized void updateTroopMasks(int troopmask)
  {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    try {
      ContentValues cv = new ContentValues();
      cv.put("troopmask", Integer.valueOf(troopmask));
      TroopInfo troopInfoTmp = new TroopInfo();
      // The null where clause makes this update touch every TroopInfo row, giving all troops the
      // same mask.
      database.update(troopInfoTmp.getTableName(), cv, null, null);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 删除datetime不等于指定时间的分组和好友数据
   * @param dateTime 时间
   */
  public synchronized void deleteStaleGroupsAndFriends(long dateTime) {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    try {
      Groups groups = new Groups();
      // Deletes groups whose datetime differs from the given stamp. Only ids >= 0 are affected, so
      // rows with negative ids survive whatever their stamp. Pass the same dateTime given to
      // saveFriendsAndGroups to keep the rows just saved.
      database.delete(groups.getTableName(), "datetime!=? and group_id>=?", new String[] { String.valueOf(dateTime), String.valueOf(0) });

      Friends friends = new Friends();
      // Does the same for friends. Friends in no group (groupid -1) are never removed here.
      database.delete(friends.getTableName(), "datetime!=? and groupid>=?", new String[] { String.valueOf(dateTime), String.valueOf(0) });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 保存群的操作时间
   * @param troopUin 群号
   * @param troopCode 群code
   * @param timeSec 时间
   */
  public synchronized void saveTroopSelfInfo(long troopUin, long troopCode, long timeSec)
  {
    // A zero troop uin or code is ignored before any database access.
    if ((troopUin == 0L) || (troopCode == 0L)) return;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    try {
      EntityManager entityManager = entityManagerFactory.createEntityManager();
      try {
        TroopSelfInfo troopSelfInfo = new TroopSelfInfo();
        troopSelfInfo.uin = currentUin;
        troopSelfInfo.troopuin = troopUin;
        troopSelfInfo.troopCode = troopCode;
        troopSelfInfo.timeSec = timeSec;
        // Replaces the whole row. Fields not set here (seqmark, seqnick and the two member times)
        // take whatever a new TroopSelfInfo holds, unlike saveTroopSelfInfos, which carries them
        // over.
        entityManager.persistOrReplace(troopSelfInfo);
      } finally {
        entityManager.close();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 保存群成员的资料
   * @param grpUin 群号
   * @param grpMemberNatures 群成员资料
   */
  public synchronized void saveGrpMemberNatures(long grpUin, ArrayList grpMemberNatures)
  {
    // Runs without a transaction, so each member row is written on its own. A null list throws
    // inside the try and is only printed.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return ;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      GrpMemberInfo grpMemberInfo = null;

      for (Iterator iterator = grpMemberNatures.iterator(); iterator.hasNext(); ) { GrpMemberNature natures = (GrpMemberNature)iterator.next();
        // Member rows are found by the pair of group uin and member uin. Only nature and name are
        // written on an update.
        grpMemberInfo = (GrpMemberInfo)entityManager.findByKeys(GrpMemberInfo.class, String.valueOf(grpUin), String.valueOf(natures.memberUin));
        if (grpMemberInfo == null) {
          grpMemberInfo = new GrpMemberInfo();
          grpMemberInfo.grpID = String.valueOf(grpUin);
          grpMemberInfo.mId = String.valueOf(natures.memberUin);
          grpMemberInfo.nature = natures.nature;
          grpMemberInfo.name = natures.name;
          entityManager.persist(grpMemberInfo);// 保存当前群当前群成员信息
        } else {
          grpMemberInfo.nature = natures.nature;
          grpMemberInfo.name = natures.name;
          entityManager.update(grpMemberInfo);// 更新当前群当前群成员信息
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 保存最近联系人，包括群，只保存7天之内的最多30条
   * @param profRecentRes 最近联系人信息
   */
  public synchronized void saveRecentUsers(ProfRecentRes profRecentRes)
  {
    if (profRecentRes == null) return;
    // Nothing is done for a null response or an empty list. In particular, the table is not
    // cleared in those cases.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    ArrayList friendUinInfos = profRecentRes.friendUinInfos;
    if ((friendUinInfos == null) || (friendUinInfos.size() <= 0)) return;
    EntityManager entityManager = entityManagerFactory.createEntityManager();// 获取数据库管理对象
    try
    {
      // A response starting at index 0 is the first page. The table is cleared first so that the
      // new list replaces the old one. A failed delete is printed and saving goes on.
      if (profRecentRes.startIndex == 0) {
        // 清空最近联系人
        entityManager.deleteAll(RecentUser.class);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // The transaction wraps only the inserts below, not the clearing step above.
    EntityTransaction entityTransaction = entityManager.getTransaction();
    entityTransaction.begin();
    try {
      RecentUser recentUser = null;
      // len is the last index to process, capped at 29 so that at most 30 entries are read. For
      // example, 45 entries give len 29, and entries 29 down to 0 are handled.
      int len = friendUinInfos.size() - 1;// 存储的长度
      if (len >= 30)
      {
        // 最多保存30条
        len = 29;
      }

      // Converted to seconds to match friendUinInfo.time, which is compared against it.
      long timeNow = System.currentTimeMillis() / 1000L;// 当前时间

      // Walks from the highest index down to 0. If two entries resolve to the same row, the one
      // nearer the start of the list is written last.
      for (int i = len; i >= 0; i--) {
        FriendUinInfo friendUinInfo = (FriendUinInfo)friendUinInfos.get(i);
        // Keeps only types 0, 1 and 1000 that are at most 604800 seconds (7 × 86400) old. An entry
        // 700000 seconds old is skipped.
        if (((friendUinInfo.type == 1) || (friendUinInfo.type == 0) || (friendUinInfo.type == 1000)) && (timeNow - friendUinInfo.time <= 604800L)) {// 7天之内
          // For type 1, uin carries a troop code. It is mapped to the troop uin through
          // TroopSelfInfo, so troop entries appear only after saveTroopSelfInfos has stored that
          // code. Entries with unknown codes are skipped.
          if (friendUinInfo.type == 1) {
            // 群，根据群code找到群号
            List selfInfos = entityManager.query(TroopSelfInfo.class, false, "troopCode=?", new String[] { String.valueOf(friendUinInfo.uin) }, null, null, null, null);
            if ((selfInfos == null) || (selfInfos.size() < 1)) continue;
            TroopSelfInfo troopSelfInfo = (TroopSelfInfo)selfInfos.get(0);
            recentUser = new RecentUser();
            recentUser.uin = String.valueOf(troopSelfInfo.troopuin);
            recentUser.type = friendUinInfo.type;
            recentUser.tm = friendUinInfo.time;
          } else {
            recentUser = new RecentUser();
            recentUser.uin = String.valueOf(friendUinInfo.uin);
            recentUser.tm = friendUinInfo.time;
            recentUser.type = friendUinInfo.type;
          }
          // 更新最近联系人表
          entityManager.persistOrReplace(recentUser);
        }

      }

      entityTransaction.commit();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityTransaction.end();
      if (entityManager != null)
        entityManager.close();
    }
  }

  /**
   * 保存好友的备注信息
   * @param profileUsrFullInfoRes 好友备注信息
   * @param args 回调参数
   */
  public synchronized void saveFriendComments(ProfUsrFullInfoRes profileUsrFullInfoRes, Bundle args)
  {
    // Errors from a missing "array_uin" entry, an empty array or a non-numeric uin are all thrown
    // inside the try and only printed.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Only the first uin in the array is handled. The comments map is keyed by Long, so the
      // string is parsed before the lookup.
      String [] uins = args.getStringArray("array_uin");
      FriendInfo friendinfo = (FriendInfo)entityManager.find(FriendInfo.class, uins[0]);
      long tmp_uin = Long.parseLong(uins[0]);
      if (friendinfo != null) {
        // If the response has no comment for this uin, the stored comment becomes null.
        friendinfo.comment = ((String)profileUsrFullInfoRes.comments.get(Long.valueOf(tmp_uin)));// 备注
        entityManager.update(friendinfo);// 更新好友信息
      }
      else
      {
        friendinfo = new FriendInfo();
        friendinfo.frienduin = String.valueOf(uins[0]);
        friendinfo.comment = ((String)profileUsrFullInfoRes.comments.get(Long.valueOf(tmp_uin)));
        entityManager.persist(friendinfo);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      entityManager.close();
    }
  }

  /**
   * 将推送的群消息的发送者添加到群成员表内
   * @param requestPushGroupMsg 推送的群消息
   */
  public synchronized void saveTroopMemberFromPush(RequestPushGroupMsg requestPushGroupMsg)
  {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Looks up the sender's member row in this troop. A row is created only when none exists, so
      // an existing row never picks up a new group card.
      List infos = entityManager.query(TroopMemberInfo.class, false, "troopuin=? and memberuin=?", new String[] { String.valueOf(requestPushGroupMsg.groupUin), String.valueOf(requestPushGroupMsg.senderUin) }, null, null, null, null);
      // A non-null result is taken as having at least one row, and the first row is used.
      TroopMemberInfo troopMemberInfo = infos != null ? (TroopMemberInfo)infos.get(0) : null;
      if (troopMemberInfo == null) {
        troopMemberInfo = new TroopMemberInfo();
        troopMemberInfo.troopuin = String.valueOf(requestPushGroupMsg.groupUin);
        troopMemberInfo.memberuin = String.valueOf(requestPushGroupMsg.senderUin);
        troopMemberInfo.troopnick = requestPushGroupMsg.groupCard;
        entityManager.persist(troopMemberInfo);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 保存加的好友
   * @param bundle 好友的信息
   * @param frienduin 好友的uin
   */
  public synchronized void saveAddedFriend(Bundle bundle, String frienduin)
  {
    // A null bundle is ignored. The bundle must carry "request_flow_type", because getString on a
    // missing key returns null and the equalsIgnoreCase call would then throw.
    if (bundle == null) return;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // The row is looked up by the frienduin argument, but the stored uin is later taken from the
      // bundle's "uin" entry.
      Friends friendsTmp = (Friends)entityManager.find(Friends.class, frienduin);
      if (friendsTmp == null) {
        friendsTmp = new Friends();
      }
      // Only the add-friend-details flow moves a friend with no group (-1) into group 0. Other
      // flows keep the stored groupid.
      if ((bundle.getString("request_flow_type").equalsIgnoreCase("flow_type_add_frined_details")) && (friendsTmp.groupid == -1))
      {
        friendsTmp.groupid = 0;
      }
      friendsTmp.uin = bundle.getString("uin");
      friendsTmp.nick = bundle.getString("name");
      friendsTmp.faceid = bundle.getShort("faceID");
      friendsTmp.datetime = System.currentTimeMillis();
      // An id of -1 is treated as a row not yet persisted. This is how a freshly created Friends
      // object is told apart from one returned by find.
      if (friendsTmp.getId() == -1L)
        entityManager.persist(friendsTmp);// 保存好友
      else {
        entityManager.update(friendsTmp);// 更新好友
      }
      // The cache is updated under the bundle uin, so getCachedFriends with that uin sees the new
      // data.
      cacheFriends(friendsTmp.uin, friendsTmp);
      // A non-empty "discussuin" means the friend was added from a discussion. Observers then get
      // a UI message to refresh it.
      String discussUin = bundle.getString("discussuin");// 讨论组uin

      if ((discussUin != null) && (discussUin.length() > 0))
      {
        // 讨论组的业务
        ObserverData observerData = new ObserverData();
        // Message 59 carries the friend uin in arg1 and the discussion uin in arg2, both parsed as
        // int. A value outside int range throws here, after the friend row is written, and no
        // notification is sent.
        Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(59);
        msg.arg1 = Integer.parseInt(frienduin);
        msg.arg2 = Integer.parseInt(discussUin);
        observerData.obj = msg;
        observerData.type = 13;
        setChanged();
        notifyObservers(observerData);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 更新实体
   * @param entity 实体
   */
  public synchronized void updateEntity(Entity entity) {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return ;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Writes the given entity as it is. The caller must pass an entity already stored, since
      // only update is called.
      entityManager.update(entity);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 保存讨论组,如果存在，则更新业务
   * @param discussionInfo 讨论组
   */
  public void saveDiscussion(DiscussionInfo discussionInfo) {
    // Not synchronized. Only the discussion uin is copied from the argument, so this only makes
    // sure a row exists. An existing row is written back with its stored fields unchanged, and a
    // new row gets notification enabled.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      DiscussionInfo discussionInfoTmp = (DiscussionInfo)entityManager.find(DiscussionInfo.class, String.valueOf(discussionInfo.DiscussUin));
      boolean isNewRecord = false;
      if (discussionInfoTmp == null) {
        discussionInfoTmp = new DiscussionInfo();
        isNewRecord = true;
      }
      discussionInfoTmp.DiscussUin = discussionInfo.DiscussUin;// 讨论组的id
      if (isNewRecord) {
        discussionInfoTmp.enableNotifyMessage = 1;
        entityManager.persist(discussionInfoTmp); // 保存讨论组
      } else {
        entityManager.update(discussionInfoTmp); // 根据讨论组id更新讨论组
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 更新群自己信息
   * @param troopSelfInfo 群自己的信息
   */
  public synchronized void updateTroopSelfInfo(TroopSelfInfo troopSelfInfo) {
    if (database == null || database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    try {
      // Overwrites all eight columns from the argument on the row with the same troopuin. A
      // missing row is not created, and the update simply changes nothing.
      ContentValues cv = new ContentValues();
      cv.put("uin", troopSelfInfo.uin);
      cv.put("seqmark", Integer.valueOf(troopSelfInfo.seqmark));
      cv.put("seqnick", Integer.valueOf(troopSelfInfo.seqnick));
      cv.put("troopuin", Long.valueOf(troopSelfInfo.troopuin));
      cv.put("troopCode", Long.valueOf(troopSelfInfo.troopCode));
      cv.put("timeSec", Long.valueOf(troopSelfInfo.timeSec));
      cv.put("troopmembernicktime", Long.valueOf(troopSelfInfo.troopmembernicktime));
      cv.put("troopmembermarktime", Long.valueOf(troopSelfInfo.troopmembermarktime));
      TroopSelfInfo troopSelfInfoTmp = new TroopSelfInfo();
      database.update(troopSelfInfoTmp.getTableName(), cv, "troopuin=?", new String[] { String.valueOf(troopSelfInfo.troopuin) });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 保存群成员信息
   * @param troopMemberList 群成员列表
   * @param dateTime 时间
   */
  public synchronized void saveTroopMembers(GetTroopMemberListResp troopMemberList, long dateTime)
  {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    EntityTransaction entityTransaction = entityManager.getTransaction();
    try {
      TroopMemberInfo memberInfo = null;
      long troopuinTmp = troopMemberList.troopCode;
      // In these rows the troopuin column holds the troop uin as converted by MQQUtils.convertUin.
      // Readers such as getTroopCode and queryTroopMembers must pass that same string.
      String troopuin = MQQUtils.convertUin(troopMemberList.troopUin);
      // The row with memberuin 0 is a per-troop marker whose datetime records the last member list
      // refresh. getTroopCode reads it to decide whether to reload, and getTroopNick resets it to
      // 0.
      List findMemberList = entityManager.query(TroopMemberInfo.class, false, "troopuin=? and memberuin=?", new String[] { troopuin, String.valueOf(0) }, null, null, null, null);
      if (findMemberList != null) {
        memberInfo = (TroopMemberInfo)findMemberList.get(0);
      }

      // memberuin为0的记录保存该群成员列表的更新时间
      if (memberInfo == null) {
        memberInfo = new TroopMemberInfo();
        memberInfo.troopuin = troopuin;
        memberInfo.memberuin = String.valueOf(0);
        // The marker gets the current time, not dateTime, and is written before the transaction
        // begins.
        memberInfo.datetime = System.currentTimeMillis();
        entityManager.persist(memberInfo);
      } else {
        memberInfo.datetime = System.currentTimeMillis();
        entityManager.update(memberInfo);
      }

      // The transaction covers only the member rows. The marker write above is outside it.
      entityTransaction.begin();

      for (Iterator iterator = troopMemberList.troopMembers.iterator(); iterator.hasNext(); ) { stTroopMemberInfo troopMember = (stTroopMemberInfo)iterator.next();
        long memberUin = troopMember.memberUin;
        // Member uins arrive as signed 32-bit values. Adding 2^32 restores the unsigned number, so
        // -1 becomes 4294967295.
        if (memberUin < 0L) {
          memberUin += 4294967296L;
        }

        // Looks up the member by troop and unsigned uin string. The first match is updated, and an
        // insert happens only when none exists.
        findMemberList = entityManager.query(TroopMemberInfo.class, false, "troopuin=? and memberuin=?", new String[] { troopuin, String.valueOf(memberUin) }, null, null, null, null);
        memberInfo = null;
        if (findMemberList != null) {
          memberInfo = (TroopMemberInfo)findMemberList.get(0);
        }

        if (memberInfo != null) {
          memberInfo.friendnick = troopMember.nick;
          memberInfo.faceid = troopMember.faceId;
          memberInfo.sex = troopMember.gender;
          memberInfo.status = troopMember.status;
          memberInfo.age = troopMember.age;
          // Existing and new members both get dateTime, so a following deleteStaleTroopMembers
          // call with the same dateTime keeps exactly the members in this list.
          memberInfo.datetime = dateTime;
          entityManager.update(memberInfo);
        } else {
          memberInfo = new TroopMemberInfo();
          memberInfo.troopuin = troopuin;
          memberInfo.memberuin = String.valueOf(memberUin);
          memberInfo.friendnick = troopMember.nick;
          memberInfo.faceid = troopMember.faceId;
          memberInfo.sex = troopMember.gender;
          memberInfo.status = troopMember.status;
          memberInfo.age = troopMember.age;
          memberInfo.datetime = dateTime;
          entityManager.persist(memberInfo);
        }
      }

      // Commit happens after the whole list is processed. Any exception skips it, while the
      // finally block ends the transaction and closes the manager.
      entityTransaction.commit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (entityTransaction != null) {
        entityTransaction.end();
      }
      if (entityManager != null)
        entityManager.close();
    }
  }

  /**
   * 保存群相关的备注信息
   * @param troopRemarkResp 群备注信息
   * @param dateTime 时间
   */
  public synchronized void saveTroopRemarks(GetTroopRemarkResp troopRemarkResp, long dateTime)
  {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    EntityTransaction entityTransaction = entityManager.getTransaction();
    try {
      TroopMemberInfo memberInfo = null;
      // Uses the same converted troop uin string as saveTroopMembers, so remarks land on the same
      // rows.
      String troopuin = MQQUtils.convertUin(troopRemarkResp.troopUin);
      List findMemberList = entityManager.query(TroopMemberInfo.class, false, "troopuin=? and memberuin=?", new String[] { troopuin, String.valueOf(0) }, null, null, null, null);
      if (findMemberList != null) {
        memberInfo = (TroopMemberInfo)findMemberList.get(0);
      }
      if (memberInfo == null) {
        memberInfo = new TroopMemberInfo();
        memberInfo.troopuin = troopuin;
        memberInfo.memberuin = String.valueOf(0);
        // The marker row gets the current time here too, which tells getTroopCode the troop's
        // member data is fresh.
        memberInfo.datetime = System.currentTimeMillis();
        entityManager.persist(memberInfo);
      } else {
        memberInfo.datetime = System.currentTimeMillis();
        entityManager.update(memberInfo);
      }

      entityTransaction.begin();
      for (Iterator iterator = troopRemarkResp.troopRemarks.iterator(); iterator.hasNext(); ) { stTroopRemarkInfo info = (stTroopRemarkInfo)iterator.next();

        long memberUin = info.memberUin;
        // The same signed-to-unsigned fix as in saveTroopMembers: a negative uin has 4294967296
        // added.
        if (memberUin < 0L) {
          memberUin += 4294967296L;
        }
        findMemberList = entityManager.query(TroopMemberInfo.class, false, "troopuin=? and memberuin=?", new String[] { troopuin, String.valueOf(memberUin) }, null, null, null, null);
        memberInfo = null;
        if (findMemberList != null) {
          memberInfo = (TroopMemberInfo)findMemberList.get(0);
        }
        if (memberInfo != null) {
          // Existing members keep their datetime and get only nick and remark changed. If the
          // stamp is stale, a later deleteStaleTroopMembers call can still remove them.
          memberInfo.troopnick = info.nick;
          memberInfo.troopremark = info.remark;
          entityManager.update(memberInfo);
        } else {
          memberInfo = new TroopMemberInfo();
          memberInfo.troopuin = troopuin;

          memberInfo.memberuin = String.valueOf(memberUin);
          memberInfo.troopnick = info.nick;
          memberInfo.troopremark = info.remark;
          // Only members unknown before this call are stamped with dateTime.
          memberInfo.datetime = dateTime;
          entityManager.persist(memberInfo);
        }
      }
      entityTransaction.commit();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (entityTransaction != null) {
        entityTransaction.end();
      }
      if (entityManager != null)
        entityManager.close();
    }
  }

  /**
   * 设置群屏蔽
   * @param troopUin 群uin
   * @param mask 屏蔽的掩码
   */
  public synchronized void setTroopMask(String troopUin, int mask)
  {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // A troop with no stored row makes the assignment throw, which is only printed, and nothing
      // is saved.
      TroopInfo troopInfo = (TroopInfo)entityManager.find(TroopInfo.class, troopUin);
      troopInfo.troopmask = mask;
      entityManager.update(troopInfo);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 删除某个群中datetime不等于指定时间的群成员数据
   * @param troopUin 群uin
   * @param dateTime 时间
   */
  public void deleteStaleTroopMembers(String troopUin, long dateTime) {
    // Not synchronized and uses the raw database directly.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    try
    {
      TroopMemberInfo troopMemberInfo = new TroopMemberInfo();
      // Removes this troop's member rows whose datetime differs from dateTime, the stamp that
      // saveTroopMembers gives to the members it receives. The memberuin 0 marker row is kept.
      database.delete(troopMemberInfo.getTableName(), "datetime <> ? and troopuin =? and memberuin <> ?", new String[] { String.valueOf(dateTime), troopUin, String.valueOf(0) });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 缓存更多的好友信息
   * @param uin 好友uin
   * @param friendMore 更多的好友信息
   */
  public synchronized void cacheFriendMore(String uin, FriendMore friendMore) {
    // Stores the value even when it is null. The next getCachedFriendMore call for that uin then
    // returns null without querying.
    friendMoreCache.put(uin, friendMore);
  }

  /**
   * 缓存好友
   * @param uin 好友uin
   * @param friends 好友
   */
  public synchronized void cacheFriends(String uin, Friends friends) {
    // Stores the value even when it is null, which getCachedFriends relies on to remember a uin
    // that was not found.
    friendsCache.put(uin, friends);
  }

  /**
   * 退出群之后的业务处理
   * @param exitMemberUin 退出群的成员uin
   * @param grpID 群号
   */
  public synchronized void removeGroupMember(String exitMemberUin, String grpID) {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      GrpInfo grpInfo = (GrpInfo)entityManager.find(GrpInfo.class, String.valueOf(grpID));
      if (grpInfo != null) {
        // grpMemberNum is kept as a string, so it is parsed, decremented and turned back into a
        // string. For example, "12" becomes "11". A non-numeric value throws and the member row is
        // not removed.
        grpInfo.grpMemberNum = String.valueOf(Integer.valueOf(grpInfo.grpMemberNum).intValue() - 1);
        // Written back with persist, not update, although the row came from find.
        entityManager.persist(grpInfo);
      }

      // The member row is found by the (group id, member uin) pair and removed if present.
      GrpMemberInfo grpMemberInfo = (GrpMemberInfo)entityManager.findByKeys(GrpMemberInfo.class, String.valueOf(grpID), String.valueOf(exitMemberUin));
      if (grpMemberInfo != null)
        entityManager.remove(grpMemberInfo);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 保存讨论组及其成员
   * @param ownerUin 创建者uin
   * @param discussUin 讨论组uin
   * @param discussName 讨论组名字
   * @param memberUins 成员uin
   */
  public synchronized void saveDiscussionWithMembers(String ownerUin, String discussUin, String discussName, String[] memberUins)
  {
    // A null member array throws when MemberNum is set, before any row is written.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    EntityTransaction entityTransaction = entityManager.getTransaction();
    try {
      DiscussionInfo discussionInfo = (DiscussionInfo)entityManager.find(DiscussionInfo.class, String.valueOf(discussUin));
      boolean isNewRecord = false;
      if (discussionInfo == null) {
        isNewRecord = true;
        discussionInfo = new DiscussionInfo();
      }
      discussionInfo.DiscussUin = discussUin;
      discussionInfo.OwnerUin = ownerUin;
      discussionInfo.Name = discussName;
      // Notification is turned on and the creation time set to now even for an existing
      // discussion, overwriting the stored values.
      discussionInfo.enableNotifyMessage = 1;
      discussionInfo.CreateTime = System.currentTimeMillis();
      discussionInfo.MemberNum = memberUins.length;

      if (isNewRecord) {
        entityManager.persist(discussionInfo);
      } else {
        entityManager.update(discussionInfo);
      }

      // The transaction covers only the member rows. The discussion row is written before it
      // begins.
      entityTransaction.begin();
      int count = memberUins.length;
      // Each uin gets a row keyed by discussion and member, replaced if present. Members already
      // stored but missing from this array are not removed.
      for (int i = 0; i < count; i++) {
        DiscussionMemberInfo discussionMemberInfo = new DiscussionMemberInfo();
        discussionMemberInfo.memberUin = memberUins[i];
        discussionMemberInfo.discussUin = discussUin;
        entityManager.persistOrReplace(discussionMemberInfo);
      }
      entityTransaction.commit();

      // Observers are notified with type 14 and no object, only after the members were committed.
      ObserverData observerData = new ObserverData();
      observerData.type = 14;
      setChanged();
      notifyObservers(observerData);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityTransaction.end();
      entityManager.close();
    }
  }

  /**
   * 保存群的屏蔽信息
   * @param friendlist 未使用
   * @param troopMasks 群的屏蔽信息
   */
  public synchronized void saveTroopsFromFilter(String friendlist, ArrayList troopMasks)
  {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try
    {
      TroopInfo troopInfo = null;
      boolean isNewRecord = false;
      // Each filter entry sets the mask of one troop. A troop not yet stored gets a row holding
      // only its uin and mask.
      for (Iterator iterator = troopMasks.iterator(); iterator.hasNext(); ) { GroupFilterInfo filterInfo = (GroupFilterInfo)iterator.next();

        isNewRecord = false;
        troopInfo = (TroopInfo)entityManager.find(TroopInfo.class, String.valueOf(filterInfo.groupUin));
        if (troopInfo == null) {
          isNewRecord = true;
          troopInfo = new TroopInfo();
          troopInfo.troopuin = String.valueOf(filterInfo.groupUin);
        }
        troopInfo.troopmask = filterInfo.filterType;
        if (isNewRecord) {
          entityManager.persist(troopInfo);
        } else {
          entityManager.update(troopInfo);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 保存讨论组成员信息，只保存值为0的成员
   * @param discussID 讨论组ID
   * @param memberInfos 讨论组成员信息
   */
  public void saveDiscussionMembersMap(String discussID, Map memberInfos) {
    // Not synchronized. Returns at once for a null or empty map as well as when the guard fails.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen() || memberInfos == null || memberInfos.size() == 0) return;
    try {
        EntityManager entityManager = entityManagerFactory.createEntityManager();
        EntityTransaction entityTransaction = entityManager.getTransaction();
        entityTransaction.begin();
        try {
          Iterator iterator = memberInfos.keySet().iterator();
          while(iterator.hasNext()) {
              // Keys must be Long and values Integer. Any other type throws, which skips the
              // commit and ends the transaction without saving.
              Long mapKey = (Long) iterator.next();
              // Only members whose value is 0 are stored. Other entries are ignored, not deleted.
              if(((Integer) memberInfos.get(mapKey)).intValue() == 0) {
                  DiscussionMemberInfo discussionMemberInfo = new DiscussionMemberInfo();
                  discussionMemberInfo.memberUin = String.valueOf(mapKey);
                  discussionMemberInfo.discussUin = discussID;
                  entityManager.persistOrReplace(discussionMemberInfo);
              }
          }
          entityTransaction.commit();
        } finally {
            entityTransaction.end();
            entityManager.close();
        }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 开启/关闭讨论组通知
   * @param discussionID 讨论组ID
   * @param enabled true->开启，false->关闭
   */
  public synchronized void setDiscussionNotify(String discussionID, boolean enabled)
  {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      DiscussionInfo discussionInfo = (DiscussionInfo)entityManager.find(DiscussionInfo.class, discussionID);
      boolean isNewRecord = false;
      if (discussionInfo == null) {
        discussionInfo = new DiscussionInfo();
        isNewRecord = true;
      }
      discussionInfo.DiscussUin = discussionID;// 讨论组id
      // Stored as 1 for on and 0 for off. Creating the discussion row if needed means the setting
      // is kept even before its details arrive.
      discussionInfo.enableNotifyMessage = (enabled ? 1 : 0);// 设置是否通知/屏蔽
      if (isNewRecord)
        entityManager.persist(discussionInfo);
      else
        entityManager.update(discussionInfo);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 保存群自己的信息
   * @param troopNums 群号及群code列表
   * @param reqTime 请求时间
   */
  public synchronized void saveTroopSelfInfos(ArrayList troopNums, long reqTime)
  {
    // A null or empty list is ignored before the database checks.
    if ((troopNums == null) || (troopNums.size() <= 0)) return;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    try
    {
      EntityManager entityManager = entityManagerFactory.createEntityManager();
      EntityTransaction entityTransaction = entityManager.getTransaction();
      entityTransaction.begin();
      int count = troopNums.size();

      try
      {
        for (int i = 0; i < count; i++) {
          // Each row is rebuilt from the response and stamped with reqTime.
          // deleteTroopSelfInfosByTime(reqTime) then removes rows for troops not in this list.
          TroopSelfInfo troopSelfInfo = new TroopSelfInfo();
          troopSelfInfo.uin = currentUin;
          troopSelfInfo.troopuin = ((stTroopNum)troopNums.get(i)).troopUin;
          troopSelfInfo.troopCode = ((stTroopNum)troopNums.get(i)).troopCode;
          troopSelfInfo.timeSec = reqTime;
          // The existing row's sequence marks and member times are copied over, because
          // persistOrReplace replaces the whole row.
          TroopSelfInfo troopSelfInfo1Tmp = (TroopSelfInfo)entityManager.find(TroopSelfInfo.class, String.valueOf(troopSelfInfo.troopuin));
          if (troopSelfInfo1Tmp != null) {
            troopSelfInfo.seqmark = troopSelfInfo1Tmp.seqmark;
            troopSelfInfo.seqnick = troopSelfInfo1Tmp.seqnick;

            troopSelfInfo.troopmembermarktime = troopSelfInfo1Tmp.troopmembermarktime;
            troopSelfInfo.troopmembernicktime = troopSelfInfo1Tmp.troopmembernicktime;
          }

          entityManager.persistOrReplace(troopSelfInfo);
        }

        entityTransaction.commit();
      }
      finally
      {
        entityTransaction.end();
        entityManager.close();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 保存好友和分组的信息
   * @param stFriends 好友信息
   * @param stGroup 分组信息
   * @param dateTime 时间
   */
  public synchronized void saveFriendsAndGroups(ArrayList stFriends, ArrayList stGroup, long dateTime)
  {
        // A null friend list returns before anything is written.
        if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen() || stFriends == null) return;

        int count;
        try {
          // An empty friend list also returns at once, so the groups list is not saved either.
          if (stFriends.size() <= 0) return;
          count = stFriends.size();
          EntityManager entityManager = entityManagerFactory.createEntityManager();
          EntityTransaction entityTransaction = entityManager.getTransaction();

          try {
            entityTransaction.begin();
            Friends friends = null;
            friendlist.FriendInfo friendInfo;
            for (int i = 0; i < count; i++) {
              friendInfo = (friendlist.FriendInfo)stFriends.get(i);
              friends = new Friends();
              // The friend's remark is stored as name, and isRemark records whether it is a real
              // remark. getSearchFriendInfos shows the name only when isRemark is 1.
              friends.name = friendInfo.remark;
              friends.isRemark = friendInfo.isRemark;
              friends.nick = friendInfo.nick;
              friends.uin = MQQUtils.convertUin(friendInfo.friendUin);
              friends.faceid = friendInfo.faceId;
              friends.groupid = friendInfo.groupId;
              friends.sqqtype = friendInfo.sqqType;
              friends.status = friendInfo.status;
              // Only the value 1 counts as mobile online.
              friends.isMqqOnLine = (friendInfo.mqqOnLineState == 1);
              friends.sqqOnLineState = friendInfo.sqqOnLineState;
              friends.detalStatusFlag = friendInfo.detalStatusFlag;
              friends.memberLevel = friendInfo.memberLevel;
              // Both friends and groups are stamped with dateTime for deleteStaleGroupsAndFriends.
              friends.datetime = dateTime;
              entityManager.persistOrReplace(friends);
            }
            // A null group list throws here, after the friends were written but before commit, so
            // the transaction is ended without committing.
            int count1 = stGroup.size();
            for (int i = 0; i < count1; i++) {
              GroupInfo groupInfo = (GroupInfo)stGroup.get(i);
              Groups groups = new Groups();
              groups.group_id = groupInfo.groupId;
              groups.group_name = groupInfo.groupName;
              groups.group_online_friend_count = groupInfo.onlineFriendCount;
              groups.group_friend_count = groupInfo.getFriendCount();
              groups.sqqOnLine_count = groupInfo.getSqqOnlineCount();
              groups.seqid = groupInfo.getSeqId();
              groups.datetime = dateTime;
              entityManager.persistOrReplace(groups);
            }
            entityTransaction.commit();
          } finally {
            entityTransaction.end();
            entityManager.close();
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
  }

  /**
   * 保存视频能力
   * @param userVideoAbiList 视频能力列表
   */
  public synchronized void saveVideoAbilities(List userVideoAbiList)
  {
    // A null or empty list is ignored before the database checks.
    if ((userVideoAbiList == null) || (userVideoAbiList.size() <= 0)) return;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    EntityTransaction entityTransaction = entityManager.getTransaction();
    entityTransaction.begin();
    try {
      for (Iterator iterator = userVideoAbiList.iterator(); iterator.hasNext(); ) { UserVideoAbi abi = (UserVideoAbi)iterator.next();

        VideoAbility videoAbility = new VideoAbility();
        videoAbility.uin = String.valueOf(abi.uin);
        // Only the value 1 marks video as supported. Each uin's row is replaced with the new flag.
        videoAbility.isSupportVideo = (abi.videoAbility == 1);
        entityManager.persistOrReplace(videoAbility);
      }
      entityTransaction.commit();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityTransaction.end();
      entityManager.close();
    }
  }

  /**
   * 判断是否有好友信息
   */
  public boolean hasFriendData() {
    boolean result = false;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return result;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Data counts as present only when the rows with id 1 exist in both tables. Rows with other
      // ids alone do not make the result true.
      Friends friend1 = (Friends)entityManager.findById(Friends.class, 1L);
      Groups groups1 = (Groups)entityManager.findById(Groups.class, 1L);

      result = friend1 != null && groups1 != null;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return result;
  }

  /**
   * 接受加好友
   * @param answerAddedFriendResp 回答好友请求数据
   */
  public synchronized boolean acceptAddedFriend(AnswerAddedFriendResp answerAddedFriendResp) {
    boolean result = false;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return result;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      Friends friend = (Friends)entityManager.find(Friends.class, String.valueOf(answerAddedFriendResp.addUin));
      if (friend != null) {
        // Only a friend with no group (-1) is moved into the response's group. A friend already in
        // a group is left as it is and the result stays false.
        if (friend.groupid == -1) {
          friend.uin = String.valueOf(answerAddedFriendResp.addUin);
          friend.groupid = answerAddedFriendResp.groupId;
          friend.datetime = System.currentTimeMillis();
          entityManager.update(friend);
          result = true;
        }
      } else {
        friend = new Friends();
        friend.uin = String.valueOf(answerAddedFriendResp.addUin);
        friend.groupid = answerAddedFriendResp.groupId;
        friend.datetime = System.currentTimeMillis();
        entityManager.persist(friend);
        result = true;
      }
      if (result){
        // When a friend was added or moved, the target group's total and online counts both go up
        // by 1. The group must exist for this update to succeed.
        Groups groups = (Groups)entityManager.find(Groups.class, String.valueOf(friend.groupid));
        groups.group_friend_count += 1;
        groups.group_online_friend_count += 1;
        entityManager.update(groups);
      }

      // Observers are notified with type 3 even when the result is false, as long as nothing
      // threw.
      ObserverData observerData = new ObserverData();
      observerData.obj = friend;
      observerData.type = 3;
      setChanged();
      notifyObservers(observerData);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
    return result;
  }

  /**
   * 保存讨论组信息
   * @param discussInfos 讨论组列表
   * @return 每个讨论组是否有变化，1为新的或信息序号有变化，0为没有变化
   */
  public synchronized int[] saveDiscussionInfos(ArrayList discussInfos) {
    int[] newDiscussions = null;
    if ((discussInfos == null) || (discussInfos.size() <= 0))
      return newDiscussions;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return newDiscussions;
    try {
      EntityManager entityManager = entityManagerFactory.createEntityManager();
      EntityTransaction entityTransaction = entityManager.getTransaction();
      entityTransaction.begin();
      int count = discussInfos.size();
      // One slot per input discussion, in input order. On an exception the partly filled array is
      // still returned.
      newDiscussions = new int[count];
      try {
        for (int i = 0; i < count; i++) {
          // A new object is filled for every entry and written with persistOrReplace, so the
          // fields kept from the stored row are copied in first.
          DiscussionInfo discussionInfo = new DiscussionInfo();
          discussionInfo.DiscussUin = String.valueOf(((DiscussInfo)discussInfos.get(i)).discussUin);
          discussionInfo.InfoSeq = ((DiscussInfo)discussInfos.get(i)).infoSeq;
          DiscussionInfo discussionInfoTmp = (DiscussionInfo)entityManager.find(DiscussionInfo.class, String.valueOf(discussionInfo.DiscussUin));
          if (discussionInfoTmp != null) {
            discussionInfo.OwnerUin = discussionInfoTmp.OwnerUin;
            discussionInfo.DiscussFlag = discussionInfoTmp.DiscussFlag;
            discussionInfo.Name = discussionInfoTmp.Name;
            discussionInfo.CreateTime = discussionInfoTmp.CreateTime;
            discussionInfo.MemberNum = discussionInfoTmp.MemberNum;
            discussionInfo.enableNotifyMessage = discussionInfoTmp.enableNotifyMessage;
            // The slot is 1 when the info sequence changed and 0 when it did not. For example,
            // stored InfoSeq 5 with incoming 6 gives 1, and equal values give 0.
            if (discussionInfo.InfoSeq == discussionInfoTmp.InfoSeq) {
              newDiscussions[i] = 0;
            } else
              newDiscussions[i] = 1;
          }
          else
          {
            // An unknown discussion is new: it gets notification enabled and is flagged 1.
            discussionInfo.enableNotifyMessage = 1;
            newDiscussions[i] = 1;
          }
          entityManager.persistOrReplace(discussionInfo);
        }
        entityTransaction.commit();
      }
      finally
      {
        entityTransaction.end();
        entityManager.close();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return newDiscussions;
  }

  /**
   * 删除timeSec不等于指定时间的群自身信息
   * @param groupTime 群信息时间
   */
  public synchronized int deleteTroopSelfInfosByTime(long groupTime) {
    int count = -1;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return count;
    try {
      TroopSelfInfo troopSelfInfo = new TroopSelfInfo();
      // Returns the number of deleted rows. It stays -1 when the guard fails or the delete throws.
      count = database.delete(troopSelfInfo.getTableName(), "timeSec!=?", new String[] { String.valueOf(groupTime) });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return count;
  }

  /**
   * 查询好友
   * @param uin 好友uin
   */
  public synchronized Friends getFriends(String uin)
  {
    Friends friend = null;

    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return friend;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Looks up by uin string. Returns null when not found or on error.
      friend = (Friends)entityManager.find(Friends.class, uin);
    }
    catch (Exception ex) {
      friend = null;
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return friend;
  }

  /**
   * 获取组信息
   * @param range 分组范围
   */
  public GrpListInfo getGrpListInfo(int range) {
    GrpListInfo result = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return result;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try
    {
      // GrpListInfo is looked up by numeric id, with range used as that id.
      result = (GrpListInfo)entityManager.findById(GrpListInfo.class, range);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return result;
  }

  /**
   * 过滤非好友号码
   * @param accostMsgs 交谈消息
   */
  public synchronized ArrayList filterNonFriendUins(ArrayList accostMsgs) {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return null;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      ArrayList nonFriendUins = new ArrayList();

      int count = accostMsgs.size();
      for (int i = 0; i < count; i++) {
        // Each sender uin is checked against the Friends table, and uins with no row are
        // collected.
        String accostUin = String.valueOf(((AccostMsg)accostMsgs.get(i)).fromUin);
        Friends friend = (Friends)entityManager.find(Friends.class, accostUin);
        if (friend == null) {
          nonFriendUins.add(accostUin);
        }
      }
      // Returns null instead of an empty list when every sender is a friend. Null is also returned
      // on guard failure or exception.
      if ((nonFriendUins != null) && (nonFriendUins.size() > 0))
      {
        return nonFriendUins;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return null;
  }

  /**
   * 保存讨论组成员
   * @param getDiscussionInfo 讨论组信息的响应数据
   */
  public synchronized void saveDiscussionMemberInfos(RespGetDiscussInfo getDiscussionInfo) {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    // A null or empty member list is ignored.
    if ((getDiscussionInfo.members == null) || (getDiscussionInfo.members.size() == 0)) {
        return;
    }
    try {
        EntityManager entityManager = entityManagerFactory.createEntityManager();
        EntityTransaction entityTransaction = entityManager.getTransaction();
        entityTransaction.begin();
        int count = getDiscussionInfo.members.size();
        try {
          for (int i = 0; i < count; i++) {
            DiscussionMemberInfo discussionMemberInfo = new DiscussionMemberInfo();
            discussionMemberInfo.memberUin = String.valueOf(((DiscussMemberInfo)getDiscussionInfo.members.get(i)).memberUin);
            discussionMemberInfo.discussUin = String.valueOf(getDiscussionInfo.discussUin);
            // Member rows are replaced by key. Members stored before but missing from the response
            // stay in the table.
            entityManager.persistOrReplace(discussionMemberInfo);
          }
          entityTransaction.commit();
        } finally {
          entityTransaction.end();
          entityManager.close();
        }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 保存陌生人信息
   * @param friendUin 陌生人号码
   * @param args 陌生人信息回调参数
   */
  public synchronized void saveStranger(Bundle args, String friendUin) {
    if (args == null) return;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // 查询陌生人信息
      Stranger stranger = (Stranger)entityManager.find(Stranger.class, friendUin);

      if (null == stranger) {
        stranger = new Stranger();
      }
      stranger.uin = friendUin;// 陌生人的号码
      // Bundle.getByte returns 0 for a missing key, so a stranger saved without age or sex gets 0.
      stranger.age = (short) args.getByte("age"); // 陌生人的年龄
      stranger.faceid = args.getShort("faceID");// 陌生人的faceid
      stranger.sex = (short) args.getByte("sex");// 陌生人的性别
      stranger.name = args.getString("name");// 陌生人的名字
      stranger.time = System.currentTimeMillis();// 当前的时间
      // An id of -1 marks an unsaved Stranger, which is inserted; otherwise the existing row is
      // updated.
      if (stranger.getId() == -1L) {
        entityManager.persist(stranger);// 保存陌生人
      } else {
        entityManager.update(stranger);// 更新陌生人
      }

      // The same discussion follow-up as in saveAddedFriend: message 59 with the stranger uin and
      // the discussion uin as ints.
      String discussUin = args.getString("discussuin");
      if ((discussUin != null) && (discussUin.length() > 0))
      {
        // 讨论组的业务
        ObserverData observerData = new ObserverData();
        Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(59);
        msg.arg1 = Integer.parseInt(friendUin);
        msg.arg2 = Integer.parseInt(discussUin);
        observerData.obj = msg;
        observerData.type = 13;
        setChanged();
        notifyObservers(observerData);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 设置群通知
   * @param troopUin 群uin
   * @param notify 通知设置
   */
  public synchronized void setTroopNotify(String troopUin, int notify) {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // A troop with no stored row makes the assignment throw, which is only printed.
      TroopInfo troopInfo = (TroopInfo)entityManager.find(TroopInfo.class, troopUin);
      troopInfo.troopnotify = notify;
      entityManager.update(troopInfo);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 保存群信息
   * @param troopUin 群uin
   * @param troopName 群名
   */
  public synchronized void saveGrpInfo(String troopUin, String troopName) {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      GrpInfo grpInfo = (GrpInfo)entityManager.find(GrpInfo.class, troopUin);
      // The group row is keyed by troop uin. Only the name is updated on an existing row.
      if (grpInfo == null) {
        grpInfo = new GrpInfo();
        grpInfo.grpID = troopUin;
        grpInfo.grpName = troopName;
        entityManager.persist(grpInfo);
      } else {
        grpInfo.grpName = troopName;
        entityManager.update(grpInfo);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 查询所有的群
   */
  public long[] getAllGrpIds() {
    long[] result = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return result;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try
    {
      // Loads every GrpInfo row with no filter.
      List grpInfoList = entityManager.query(GrpInfo.class, false, null, null, null, null, null, null);
      result = new long[grpInfoList.size()];
      for (int i = 0; i < grpInfoList.size(); i++) {
        // grpID is parsed as a number. One non-numeric id makes the whole result null.
        result[i] = Long.valueOf(((GrpInfo)grpInfoList.get(i)).grpID).longValue();
      }
    } catch (Exception ex) {
      result = null;
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
    return result;
  }

  /**
   * 群成员数据需要更新时返回群的troopcode
   * @param troopUin 群uin
   */
  public String getTroopCode(String troopUin) {
    String troopCode = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return troopCode;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      TroopMemberInfo memberInfo = null;
      // Reads the marker row (memberuin 0) written by saveTroopMembers and saveTroopRemarks, which
      // holds the time of the last member refresh.
      List findMemberList = entityManager.query(TroopMemberInfo.class, false, "troopuin=? and memberuin=?", new String[] { troopUin, String.valueOf(0) }, null, null, null, null);
      if (findMemberList != null) {
        memberInfo = (TroopMemberInfo)findMemberList.get(0);
      }
      TroopInfo troopInfo = (TroopInfo)entityManager.find(TroopInfo.class, troopUin);
      boolean needLoad = true;
      // With no marker row, needLoad stays true. A marker with datetime 0, as set by getTroopNick,
      // also counts as stale.
      if (memberInfo != null) {
        // 上次更新时间在3天之内则不需要更新
        needLoad = !((memberInfo.datetime > 0L) && (memberInfo.datetime + 259200000L > System.currentTimeMillis()));
      }

      // The code is returned only when a reload is due and the troop has a non-empty stored code.
      // For example, a marker written 1 day ago gives null, because 86400000 plus 259200000 (3
      // days in ms) still exceeds the elapsed time.
      if ((needLoad) && (troopInfo != null) && (troopInfo.troopcode != null) && (troopInfo.troopcode.length() > 0))
      {
        troopCode = troopInfo.troopcode;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return troopCode;
  }

  /**
   * 保存群信息
   * @param troopInfos 群信息
   */
  public synchronized ArrayList saveTroopInfos(ArrayList troopInfos) {
    ArrayList returnTroopInfos = null;
    // A null list or a failed guard returns null. Otherwise a list is returned, possibly partial
    // if an exception stopped the loop.
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen() || troopInfos == null) return returnTroopInfos;
    returnTroopInfos = new ArrayList();
    boolean isNewRecord = false;
    try {
      EntityManager entityManager = entityManagerFactory.createEntityManager();
      EntityTransaction entityTransaction = entityManager.getTransaction();
      entityTransaction.begin();
      int count = troopInfos.size();
      try {
        for (int i = 0; i < count; i++) {
          stTroopInfoV2 troopInfo = (stTroopInfoV2)troopInfos.get(i);
          // Null entries are skipped and do not appear in the returned list.
          if (troopInfo == null) {
            continue;
          }
          TroopInfo troopInfoDB = (TroopInfo)entityManager.find(TroopInfo.class, String.valueOf(troopInfo.troopUin));
          isNewRecord = false;
          // Code and uin are set only for new rows. An existing troop keeps its stored code and
          // gets only name and memo updated.
          if (troopInfoDB == null) {
            troopInfoDB = new TroopInfo();
            isNewRecord = true;
            troopInfoDB.troopcode = String.valueOf(troopInfo.troopCode);
            troopInfoDB.troopuin = String.valueOf(troopInfo.troopUin);
          }
          troopInfoDB.troopname = troopInfo.troopName;
          troopInfoDB.troopmemo = troopInfo.troopMemo;
          if (isNewRecord)
            entityManager.persist(troopInfoDB);
          else {
            entityManager.update(troopInfoDB);
          }
          // The returned list holds the stored entities in input order and is filled before
          // commit. If a later entry throws, the earlier ones are still returned although the
          // transaction was not committed.
          returnTroopInfos.add(troopInfoDB);
        }
        entityTransaction.commit();
      } finally {
        entityTransaction.end();
        entityManager.close();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return returnTroopInfos;
  }

  /**
   * 获取好友搜索信息列表
   */
  public List getSearchFriendInfos() {
    List searchFriendInfos = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return searchFriendInfos;
    Friends friends = new Friends();
    StringBuffer sql = new StringBuffer();
    sql.append("select uin,name,isRemark,nick");
    sql.append(" from ");
    sql.append(friends.getTableName());
    // This query is outside any try block, so a database error reaches the caller instead of being
    // printed.
    Cursor cursor = database.rawQuery(sql.toString(), null);
    if (cursor != null) {
      searchFriendInfos = new ArrayList();
      while (cursor.moveToNext()) {
        SearchFriendInfoData searchFriendInfo = new SearchFriendInfoData();

        String uin = cursor.getString(cursor.getColumnIndexOrThrow("uin"));
        String nick = cursor.getString(cursor.getColumnIndexOrThrow("nick"));

        byte isRemark = (byte)cursor.getInt(cursor.getColumnIndexOrThrow("isRemark"));
        String name = "";
        // The name column is shown only when isRemark is 1. Otherwise the remark is an empty
        // string.
        if (isRemark == 1) {
          name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        }
        searchFriendInfo.uin = uin;
        searchFriendInfo.nick = nick;
        searchFriendInfo.remark = name;
        searchFriendInfos.add(searchFriendInfo);
      }
      if (cursor != null) {
        cursor.close();
      }
      // An empty table yields null, not an empty list.
      if ((searchFriendInfos == null) || (searchFriendInfos.size() <= 0))
        searchFriendInfos = null;
    }

    return searchFriendInfos;
  }

  /**
   * 查询群成员
   * @param troopUin 群uin
   * @param budle 未使用
   */
  public List queryTroopMembers(String troopUin, String budle) {
    List troopMembers = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return troopMembers;
    TroopMemberInfo troopMember = new TroopMemberInfo();
    try {
        StringBuilder sql = new StringBuilder();
        // Groups rows by memberuin and picks the largest datetime per member. In SQLite the other
        // columns of such a row come from the row holding that maximum. The result is ordered by
        // status.
        sql.append("select *,max(datetime) as maxdatetime");
        sql.append(" from ");
        sql.append(troopMember.getTableName());
        sql.append(" where troopuin =? group by memberuin order by status");
        // The troopuin filter also matches the memberuin 0 marker row, so that row appears in the
        // result alongside real members.
        Cursor cursor = database.rawQuery(sql.toString(), new String[] { troopUin });
        if (cursor != null) {
            troopMembers = new ArrayList();
            while (cursor.moveToNext()) {
              TroopMemberInfo troopMemberInfo = new TroopMemberInfo();
              String troopuinColumn = cursor.getString(cursor.getColumnIndexOrThrow("troopuin"));
              String memberuin = cursor.getString(cursor.getColumnIndexOrThrow("memberuin"));
              String friendnick = cursor.getString(cursor.getColumnIndexOrThrow("friendnick"));
              String troopnick = cursor.getString(cursor.getColumnIndexOrThrow("troopnick"));
              String troopremark = cursor.getString(cursor.getColumnIndexOrThrow("troopremark"));

              long datetime = cursor.getLong(cursor.getColumnIndexOrThrow("maxdatetime"));
              // Every numeric column is narrowed to a byte, as the TroopMemberInfo fields expect.
              byte faceid = (byte)cursor.getShort(cursor.getColumnIndexOrThrow("faceid"));
              byte age = (byte)cursor.getInt(cursor.getColumnIndexOrThrow("age"));
              byte sex = (byte)cursor.getInt(cursor.getColumnIndexOrThrow("sex"));
              byte status = (byte)cursor.getInt(cursor.getColumnIndexOrThrow("status"));

              troopMemberInfo.age = age;
              troopMemberInfo.datetime = datetime;
              troopMemberInfo.faceid = faceid;
              troopMemberInfo.friendnick = friendnick;
              troopMemberInfo.memberuin = memberuin;
              troopMemberInfo.sex = sex;
              troopMemberInfo.status = status;
              troopMemberInfo.troopnick = troopnick;
              troopMemberInfo.troopremark = troopremark;
              troopMemberInfo.troopuin = troopuinColumn;
              troopMembers.add(troopMemberInfo);
            }
            cursor.close();
        }
        // An empty result is returned as null.
        if ((troopMembers == null) || (troopMembers.size() <= 0))
          troopMembers = null;
        }
    catch (Exception ex) {
        troopMembers = null;
        ex.printStackTrace();
    }
    return troopMembers;
  }

  /**
   * 查询群
   * @param troopUin 群号
   */
  public TroopInfo getTroopInfo(String troopUin) {
    TroopInfo troopInfo = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return troopInfo;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      troopInfo = (TroopInfo)entityManager.find(TroopInfo.class, troopUin);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return troopInfo;
  }

  /**
   * 获取群成员信息
   * @param troopUin 群号
   * @param memberUin 群成员号码
   */
  public TroopMemberInfo getTroopMemberInfo(String troopUin, String memberUin) {
    TroopMemberInfo troopMemberInfo = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return troopMemberInfo;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // The key order is troop uin first, then member uin.
      troopMemberInfo = (TroopMemberInfo)entityManager.findByKeys(TroopMemberInfo.class, troopUin, memberUin);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
    return troopMemberInfo;
  }

  /**
   * 根据群code查询群成员信息
   * @param troopCode 群code
   * @param memberUin 群成员
   */
  public TroopMemberInfo getTroopMemberInfoBySelf(String troopCode, String memberUin)
  {
    TroopMemberInfo troopMemberInfo = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return troopMemberInfo;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Maps the troop code to its troop uin through TroopSelfInfo. That call opens its own entity
      // manager while this one is still open.
      TroopSelfInfo troopSelfInfo = getTroopSelfInfoByCode(troopCode);// 根据群code查询
      if (troopSelfInfo != null) {
        troopMemberInfo = (TroopMemberInfo)entityManager.findByKeys(TroopMemberInfo.class, String.valueOf(troopSelfInfo.troopuin), memberUin);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return troopMemberInfo;
  }

  /**
   * 根据群uin查询群自己信息
   * @param troopUin 群uin
   */
  public TroopSelfInfo getTroopSelfInfo(String troopUin){
    TroopSelfInfo troopSelfInfo = null;

    if (database == null || database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return troopSelfInfo;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // TroopSelfInfo is keyed by troop uin, matching how saveTroopInfo and saveTroopSelfInfos
      // store it.
      troopSelfInfo = (TroopSelfInfo)entityManager.find(TroopSelfInfo.class, troopUin);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return troopSelfInfo;
  }

  /**
   * 获取讨论组
   * @param discussUin 讨论组
   */
  public DiscussionInfo getDiscussionInfo(String discussUin) {
    DiscussionInfo discussionInfo = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return discussionInfo;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Returns null when the guard fails, no row exists or the lookup throws.
      discussionInfo = (DiscussionInfo)entityManager.find(DiscussionInfo.class, discussUin);//根据讨论组id查询讨论组
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return discussionInfo;
  }

  /**
   * 获取群昵称，没有群昵称时返回好友昵称；都没有时将该群成员数据标记为需要更新
   * @param troopUin 群uin
   * @param memberUin 群成员uin
   */
  public synchronized String getTroopNick(String troopUin, String memberUin) {
    String realStr = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return realStr;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      TroopMemberInfo memberInfo = null;

      // Looks up this member's row in the troop. A non-null result is taken as having at least one
      // row.
      List findMemberList = entityManager.query(TroopMemberInfo.class, false, "troopuin=? and memberuin=?", new String[] { troopUin, memberUin }, null, null, null, null);
      if (findMemberList != null) {
        memberInfo = (TroopMemberInfo)findMemberList.get(0);
      }

      if (memberInfo != null) {
        // A non-blank troop nickname wins. Otherwise the friend nickname is used, even if it is
        // null.
        if ((memberInfo.troopnick != null) && (memberInfo.troopnick.trim().length() > 0))
          realStr = memberInfo.troopnick;
        else {
          realStr = memberInfo.friendnick;
        }
      }
      // 没有昵称时将该群成员数据的更新时间置0
      if ((memberInfo == null) || (realStr == null)) {
        findMemberList = entityManager.query(TroopMemberInfo.class, false, "troopuin=? and memberuin=?", new String[] { troopUin, String.valueOf(0) }, null, null, null, null);
        memberInfo = null;
        if (findMemberList != null) {
          memberInfo = (TroopMemberInfo)findMemberList.get(0);
        }
        if (memberInfo == null) {
          memberInfo = new TroopMemberInfo();

          memberInfo.troopuin = troopUin;
          memberInfo.memberuin = String.valueOf(0);
          // Setting the marker's datetime to 0 makes the next getTroopCode call report the troop
          // as due for a member reload.
          memberInfo.datetime = 0L;
          entityManager.persist(memberInfo);
        } else {
          memberInfo.datetime = 0L;
          entityManager.update(memberInfo);
        }
      }
    }
    catch (Exception ex) {
      realStr = null;
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return realStr;
  }

  /**
   * 根据群code查询群自己信息
   * @param troopCode 群code
   */
  public TroopSelfInfo getTroopSelfInfoByCode(String troopCode) {
    TroopSelfInfo troopSelfInfo = null;
    // Returns null when the guard fails or no row has this code.
    if (database == null || database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return troopSelfInfo;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // The code column is queried as a string argument. Only the first matching row is used.
      List troopSelfInfoList = entityManager.query(TroopSelfInfo.class, false, "troopCode=? ", new String[] { troopCode }, null, null, null, null);

      // Returning from inside the try still runs the finally block, so the manager is closed.
      if ((troopSelfInfoList == null) || (troopSelfInfoList.size() <= 0)) return null;
      troopSelfInfo = (TroopSelfInfo)troopSelfInfoList.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return troopSelfInfo;
  }

  /**
   * 更新备注
   * @param frienduin 好友uin
   * @param remark 备注信息
   */
  public synchronized void updateFriendRemark(String frienduin, String remark) {
    int result = 0;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      Friends friendsTmp = (Friends)entityManager.find(Friends.class, frienduin);
      if (null != friendsTmp) {
        // An empty or null remark falls back to the friend's nick, and isRemark is set to 1 either
        // way.
        if ((remark == null) || (remark.length() <= 0)) {
          remark = friendsTmp.nick;
        }
        friendsTmp.name = remark;
        friendsTmp.isRemark = 1;
      }
      // A missing friend leaves friendsTmp null, and this update throws. The catch prints the
      // error, so no Card is written either.
      entityManager.update(friendsTmp);

      Card card = (Card)entityManager.find(Card.class, frienduin);

      card = (Card)entityManager.find(Card.class, frienduin);
      // result = 1 marks that the Card row is new and must be inserted, not updated.
      if (card == null) {
        card = new Card();
        result = 1;
      }
      card.uin = frienduin;
      // The Card row keeps the same remark text as Friends.name.
      card.strReMark = remark;

      if (result != 0)
        entityManager.persist(card);
      else
        entityManager.update(card);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 获取群成员
   * @param troopUin 群uin
   */
  public List getTroopMembers(String troopUin) {
    // Delegates to queryTroopMembers. The result can include the memberuin 0 marker row.
    return queryTroopMembers(troopUin, null);
  }

  /**
   * 保存讨论组名字
   * @param discussUin 讨论组uin
   * @param discussName 讨论组名字
   */
  public synchronized void saveDiscussionName(String discussUin, String discussName) {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) {
      return;
    }

    EntityManager entityManager = entityManagerFactory.createEntityManager();
    boolean isNewRecord = false;
    try {
        DiscussionInfo discussionInfo = (DiscussionInfo)entityManager.find(DiscussionInfo.class, discussUin);
        if (discussionInfo == null) {
          isNewRecord = true;
          discussionInfo = new DiscussionInfo();
        }

        // Only the uin and name are written. A new row keeps the default notification flag, unlike
        // the other discussion writers, which set it to 1.
        discussionInfo.DiscussUin = discussUin;
        discussionInfo.Name = discussName;
        if (isNewRecord) {
          entityManager.persist(discussionInfo);
        } else {
          entityManager.update(discussionInfo);
        }

        // Observers are notified with type 10 and the saved discussion.
        ObserverData observerData = new ObserverData();
        observerData.obj = discussionInfo;
        observerData.type = 10;// 讨论组名字的更新
        setChanged();
        notifyObservers(observerData);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 返回好友资料
   * @param friendUin 好友uin
   */
  public FriendInfo getFriendInfo(String friendUin) {
    FriendInfo friendInfo = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return friendInfo;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Returns null when the guard fails, no profile row exists or the lookup throws.
      friendInfo = (FriendInfo)entityManager.find(FriendInfo.class, friendUin);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }

    return friendInfo;
  }

  /**
   * 获取讨论组成员
   * @param discussUin 讨论组uin
   * @param budle 未使用
   */
  public synchronized List queryDiscussionMembers(String discussUin, String budle) {
    List discussionMembers = null;
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return discussionMembers;
    DiscussionMemberInfo discussionMember = new DiscussionMemberInfo();
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("select *");
      sql.append(" from ");
      sql.append(discussionMember.getTableName());
      // Grouping by memberUin gives one row per member, even if the table holds duplicates.
      sql.append(" where discussUin =? group by memberUin");
      Cursor cursor = database.rawQuery(sql.toString(), new String[] { discussUin });
      if (cursor != null) {
        discussionMembers = new ArrayList();
        while (cursor.moveToNext()) {
          DiscussionMemberInfo discussionMemberInfo = new DiscussionMemberInfo();
          String discussUinColumn = cursor.getString(cursor.getColumnIndexOrThrow("discussUin"));
          String memberUin = cursor.getString(cursor.getColumnIndexOrThrow("memberUin"));

          discussionMemberInfo.discussUin = discussUinColumn;
          discussionMemberInfo.memberUin = memberUin;

          discussionMembers.add(discussionMemberInfo);
        }
        cursor.close();
      }
      // An empty result becomes null.
      if ((discussionMembers == null) || (discussionMembers.size() <= 0)) {
        discussionMembers = null;
      }
    } catch (Exception ex) {
      discussionMembers = null;
      ex.printStackTrace();
    }

    return discussionMembers;
  }

  /**
   * 获取讨论组成员
   * @param memberUin 讨论组成员uin
   * @param discussUin 讨论组uin
   */
  public synchronized DiscussionMemberInfo getDiscussionMember(String memberUin, String discussUin) {
        DiscussionMemberInfo discussionMemberInfo = null;
        if (database != null && database.isOpen() && entityManagerFactory != null && entityManagerFactory.isOpen()) {
          if ((database != null) && (database.isOpen()) && (entityManagerFactory != null) && (entityManagerFactory.isOpen())) {
            EntityManager entityManager = entityManagerFactory.createEntityManager();
            try {
              // The key order is discussion uin first, then member uin.
              discussionMemberInfo = (DiscussionMemberInfo)entityManager.findByKeys(DiscussionMemberInfo.class, discussUin, memberUin);//讨论组成员查询
            } catch (Exception ex) {
              discussionMemberInfo = null;
              ex.printStackTrace();
            } finally {
              entityManager.close();
            }
          }
        }
        return discussionMemberInfo;
  }

  /**
   * 获取陌生人
   * @param memberUin 陌生人uin
   */
  public synchronized Stranger getStranger(String memberUin) {
        Stranger stranger = null;
        if (database != null && database.isOpen() && entityManagerFactory != null && entityManagerFactory.isOpen()) {
          // A null or empty uin returns null without opening a manager.
          if (memberUin != null && memberUin.length() != 0) {
            EntityManager entityManager = entityManagerFactory.createEntityManager();
            try {
              stranger = (Stranger)entityManager.find(Stranger.class, memberUin);
            } catch (Exception ex) {
              stranger = null;
              ex.printStackTrace();
            } finally {
                entityManager.close();
            }
          }
        }
        return stranger;
  }

  /**
   * 获取好友的更多信息
   * @param memberUin 好友uin
   */
  public FriendMore getFriendMore(String memberUin) {
      FriendMore friendMore = null;
      if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return friendMore;
      EntityManager entityManager = entityManagerFactory.createEntityManager();
      try {
        // Reads straight from the table without the cache. getCachedFriendMore wraps this call.
        friendMore = (FriendMore)entityManager.find(FriendMore.class, memberUin);
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
          entityManager.close();
      }

      return friendMore;
  }

  /**
   * 清理缓存并释放数据库引用
   */
  @Override
  public void release() {
    // Clears both caches and drops the database and factory references without closing them.
    // Afterwards every guarded method returns its default value.
    friendsCache.clear();
    friendMoreCache.clear();
    infoCache.clear();
    infoCache = null;
    if(database != null) {
      database = null;
    }
    entityManagerFactory = null;
  }

  /**
   * 删除讨论组成员
   * @param memberUin 讨论组成员uin
   * @param discussUin 讨论组uin
   */
  public synchronized void deleteDiscussionMember(String memberUin, String discussUin) {
    if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return;
    // A null or empty uin for either the member or the discussion is ignored.
    if ((memberUin == null) || (memberUin.length() <= 0) || (discussUin == null) || (discussUin.length() <= 0)) {
      return;
    }
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      DiscussionMemberInfo discussionMemberInfo = (DiscussionMemberInfo)entityManager.findByKeys(DiscussionMemberInfo.class, discussUin, memberUin);
      // The key order is discussion uin first, then member uin.
      if (discussionMemberInfo != null) {
        entityManager.remove(discussionMemberInfo);// 删除讨论组成员
      }
      // Observers get type 15 even when no row was found, in which case obj is null.
      ObserverData observerData = new ObserverData();
      observerData.obj = discussionMemberInfo;
      observerData.type = 15;
      setChanged();
      notifyObservers(observerData);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /**
   * 删除好友所有信息
   * @param frienduin 好友uin
   */
  public synchronized void deleteFriend(String frienduin) {
      if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return ;
      if (frienduin == null || frienduin.length() <= 0) {
        return;
      }
      EntityManager entityManager = entityManagerFactory.createEntityManager();
      try {
        // The default status 10 is replaced by the stored status when the friend exists. It
        // decides below whether the online count drops too.
        byte status = 10;//好友状态

        Friends friend = (Friends)entityManager.find(Friends.class, frienduin);
        if(friend != null) {
            // The status is read before removal because the group counts are adjusted after the
            // Friends row is gone.
            status = friend.status;
            entityManager.remove(friend);
        }

        // Removes every row keyed by this uin across the stranger, profile, signature, card,
        // recent contact and unread tables. Each is skipped when absent.
        Stranger stranger = (Stranger)entityManager.find(Stranger.class, frienduin);
        if(stranger != null) {
            entityManager.remove(stranger);
        }

        FriendInfo friendInfo = (FriendInfo)entityManager.find(FriendInfo.class, frienduin);
        if (friendInfo != null) {
            entityManager.remove(friendInfo);
        }

        FriendMore friendMore = (FriendMore)entityManager.find(FriendMore.class, frienduin);
        if (friendMore != null) {
            entityManager.remove(friendMore);
        }

        Card card = (Card)entityManager.find(Card.class, frienduin);
        if (card != null) {
            entityManager.remove(card);
        }

        RecentUser recentUser = (RecentUser)entityManager.find(RecentUser.class, frienduin);
        if (recentUser != null) {
            entityManager.remove(recentUser);
        }

        UnreadMsgFriendInfo unreadMsgFriendInfo = (UnreadMsgFriendInfo)entityManager.find(UnreadMsgFriendInfo.class, frienduin);
        if (unreadMsgFriendInfo != null) {
            entityManager.remove(unreadMsgFriendInfo);
        }

        if (friend != null) {
            Groups groups = (Groups)entityManager.find(Groups.class, String.valueOf(friend.groupid));
            if (groups != null) {
                // The total count goes down by 1, floored at 0. The online count drops only when
                // the removed friend's status was 10. For example, counts 5 and 2 become 4 and 1
                // for an online friend.
                groups.group_friend_count = (groups.group_friend_count > 0 ? groups.group_friend_count - 1 : 0);
                if (status == 10) {
                    groups.group_online_friend_count = (groups.group_online_friend_count > 0 ? groups.group_online_friend_count - 1 : 0);
                }
                entityManager.update(groups);
            }
        }
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.frienduin = frienduin;
        messageRecord.istroop = 0;

        // Drops the message table named by getTableName() of a MessageRecord set up with this uin
        // and istroop 0.
        entityManager.dropTable(messageRecord.getTableName());

        ObserverData observerData = new ObserverData();
        observerData.obj = frienduin;
        // Observers are notified with type 2 and the uin string after all removals.
        observerData.type = 2;// 好友被删除
        setChanged();
        notifyObservers(observerData);
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        entityManager.close();
      }
  }

  /**
   * 删除好友数据
   * @param uin 好友uin
   */
  public synchronized void deleteFriendData(String uin) {
      // Unlike deleteFriend, this keeps the Stranger and RecentUser rows and the message table.
      if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return ;
      if (uin == null || uin.length() <= 0) {
        return;
      }
      EntityManager entityManager = entityManagerFactory.createEntityManager();
      try {
        byte status = 10;//好友状态

        Friends friend = (Friends)entityManager.find(Friends.class, uin);
        if(friend != null) {
            status = friend.status;
            entityManager.remove(friend);
        }

        FriendInfo friendInfo = (FriendInfo)entityManager.find(FriendInfo.class, uin);
        if (friendInfo != null) {
            entityManager.remove(friendInfo);
        }

        FriendMore friendMore = (FriendMore)entityManager.find(FriendMore.class, uin);
        if (friendMore != null) {
            entityManager.remove(friendMore);
        }

        Card card = (Card)entityManager.find(Card.class, uin);
        if (card != null) {
            entityManager.remove(card);
        }
        UnreadMsgFriendInfo unreadMsgFriendInfo = (UnreadMsgFriendInfo)entityManager.find(UnreadMsgFriendInfo.class, uin);
        if (unreadMsgFriendInfo != null) {
            entityManager.remove(unreadMsgFriendInfo);
        }

        if (friend != null) {
            // Applies the same floored decrement of the group counts as deleteFriend, based on the
            // status read before removal.
            Groups groups = (Groups)entityManager.find(Groups.class, String.valueOf(friend.groupid));
            if (groups != null) {
                groups.group_friend_count = (groups.group_friend_count > 0 ? groups.group_friend_count - 1 : 0);
                if (status == 10) {
                    groups.group_online_friend_count = (groups.group_online_friend_count > 0 ? groups.group_online_friend_count - 1 : 0);
                }
                entityManager.update(groups);
            }
        }

        ObserverData observerData = new ObserverData();
        observerData.obj = uin;
        // Observers are notified with type 7 and the uin string.
        observerData.type = 7;
        setChanged();
        notifyObservers(observerData);
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        entityManager.close();
      }
  }

  /**
   * 获取好友信息，带缓存处理
   * @param uin 好友的uin
   */
  public Friends getCachedFriends(String uin) {
    Friends friends;
    // containsKey is used, so a cached null is returned without another database query.
    if(friendsCache.containsKey(uin)) {
      friends = (Friends)friendsCache.get(uin);
    } else {
      friends = getFriends(uin);
      // The result is cached even when it is null, so the uin is not looked up again until
      // cacheFriends replaces the entry or release clears the map.
      cacheFriends(uin, friends);
    }
    return friends;
  }

  /**
   * 获取更多好友信息，带缓存处理
   * @param uin 好友的uin
   */
  public FriendMore getCachedFriendMore(String uin) {
    FriendMore friendMore;
    // The same pattern as getCachedFriends: cached nulls are returned, and misses are queried once
    // and cached.
    if(friendMoreCache.containsKey(uin)) {
      friendMore = (FriendMore)friendMoreCache.get(uin);
    } else {
      friendMore = getFriendMore(uin);
      cacheFriendMore(uin, friendMore);
    }
    return friendMore;
  }

  /**
   * 删除讨论组
   * @param discussUin 讨论组uin
   */
  public synchronized void deleteDiscussion(String discussUin) {
      if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return ;
      // A null or empty discussion uin is ignored.
      if (discussUin == null || discussUin.length() <= 0) {
        return;
      }
      EntityManager entityManager = entityManagerFactory.createEntityManager();
      try {
        DiscussionInfo discussionInfo = (DiscussionInfo)entityManager.find(DiscussionInfo.class, discussUin);
        if(discussionInfo != null) {
            entityManager.remove(discussionInfo);
        }
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.frienduin = discussUin;
        // istroop 2000 selects the message table for this discussion, which is dropped.
        messageRecord.istroop = 2000;
        entityManager.dropTable(messageRecord.getTableName());

        DiscussionMemberInfo discussionMemberInfo = new DiscussionMemberInfo();
        String databaseTable =  discussionMemberInfo.getTableName();
        // Deletes every member row of the discussion with a raw delete.
        database.delete(databaseTable, "discussUin=?", new String[] { discussUin });

        RecentUser reuser = new RecentUser();
        String databaseTableuser = reuser.getTableName();
        // Removes only recent-contact rows with this uin and type 2000. Rows of other types with
        // the same uin stay.
        database.delete(databaseTableuser, "uin=? and type=?", new String[] { discussUin, String.valueOf(2000) });

        ObserverData observerData = new ObserverData();
        observerData.obj = discussUin;
        // Observers are notified with type 11 and the discussion uin.
        observerData.type = 11;
        setChanged();
        notifyObservers(observerData);
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        entityManager.close();
      }
  }

  /**
   * 查找数据中最大的shmsgseq
   * @param uin 消息对方的uin
   */
  public int getMaxShmsgSeq(String uin) {
      int seq = 0;
      // Returns 0 when the guard fails, the table is missing or the query throws.
      if (database == null || !database.isOpen() || entityManagerFactory == null || !entityManagerFactory.isOpen()) return seq;
      try {
        StringBuffer sql = new StringBuffer();
        sql.append("select max(shmsgseq) as max_seq");
        sql.append(" from ");
        // The table name comes from the static MessageRecord.getTableName with 2000 and this uin,
        // the same kind of table deleteDiscussion drops.
        sql.append(MessageRecord.getTableName(2000, uin));
        Cursor cursor = database.rawQuery(sql.toString(), null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            seq = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      return seq;
  }
}
