/*
 * Card data goes through EntityManager: getCard looks a card up by the first column Card's
 * uniqueConstraints names, and the save methods read the card, change some fields and store it
 * whole with persistOrReplace. Friend face stamps and troop removal skip EntityManager and run
 * update and delete statements on the helper's writable database. Every call first checks isOpen,
 * so after release or a factory close it returns null or does nothing.
 */
package com.tencent.msfqq2011.im.service.friendlist;

import android.content.ContentValues;
import android.content.Context;

import com.tencent.msfqq2011.im.db.EntityManager;
import com.tencent.msfqq2011.im.db.EntityManagerFactory;
import com.tencent.msfqq2011.im.db.StorageObservable;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.RecentUser;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;

import java.util.List;

/**
 * Cards (nick, remark, signature, face) of one account's contacts, the face stamps of its friends,
 * and the removal of a troop the account is no longer in. Like the other facades, each call opens
 * its own EntityManager and prints errors instead of throwing them.
 */
public class QQProfileFacade extends StorageObservable {

  public QQProfileFacade(Context context, String uin, EntityManagerFactory entityManagerFactory) {
    super(context, uin, entityManagerFactory);
  }

  private boolean isOpen() {
    // False after release nulls the factory or after the factory is closed.
    return entityManagerFactory != null && entityManagerFactory.isOpen();
  }

  public Card getCard(String uin) {
    if (!isOpen()) return null;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // Null also when the Card table has no such row.
      return entityManager.find(Card.class, uin);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    } finally {
      entityManager.close();
    }
  }

  public List getProfiles() {
    if (!isOpen()) return null;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      return entityManager.findAll(Card.class);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    } finally {
      entityManager.close();
    }
  }

  /** Stores the card whole, replacing the stored card of its uin. */
  public synchronized void saveCard(Card card) {
    if (!isOpen()) return;
    EntityManager entityManager = entityManagerFactory.createEntityManager();
    try {
      // A stored card with the same key is deleted and this one inserted, so the card's id may
      // change.
      entityManager.persistOrReplace(card);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      entityManager.close();
    }
  }

  /** A card from the card service; the location fields and the sign code are not kept. */
  public void saveProfileCard(String uin, String nick, short gender, short age, int faceId, String country, String province, String city, int sign, String extInfo, byte weiboInfo, byte qzoneInfo) {
    saveCardFields(uin, nick, gender, age, faceId, weiboInfo, qzoneInfo);
  }

  public void saveProfileCardBytes(String uin, String nick, short gender, short age, int faceId, String country, String province, String city, int sign, byte[] extInfo) {
    // This variant stores 0 for both the weibo and qzone bytes, and drops extInfo.
    saveCardFields(uin, nick, gender, age, faceId, (byte)0, (byte)0);
  }

  private synchronized void saveCardFields(String uin, String nick, short gender, short age, int faceId, byte weiboInfo, byte qzoneInfo) {
    // Read, change and save happen under this facade's lock, and the other save methods take the
    // same lock, so two saves for one uin do not lose each other's fields; fields not passed keep
    // their stored values.
    Card card = getCard(uin);
    if (card == null) {
      // A new card starts from Card's defaults plus the uin.
      card = new Card();
      card.uin = uin;
    }
    card.strNick = nick;
    card.shGender = gender;
    card.shAge = age;
    card.nFaceID = faceId;
    card.bWeiboInfo = weiboInfo;
    card.bQzoneInfo = qzoneInfo;
    saveCard(card);
  }

  /** Stores a signature on the card of uin. */
  public synchronized void saveProfileText(String uin, String signature) {
    Card card = getCard(uin);
    if (card == null) {
      card = new Card();
      card.uin = uin;
    }
    // Only the signature changes; nick, face and the rest stay as stored.
    card.strSign = signature;
    saveCard(card);
  }

  /** Stores the face timestamp of friend uin. */
  public void saveProfileLong(String uin, long timestamp) {
    updateFriend(uin, "dwtimestamp", timestamp);
  }

  /** Stores when the face of friend uin was last fetched. */
  public void saveProfileTime(String uin, long time) {
    updateFriend(uin, "lastfacetime", time);
  }

  private synchronized void updateFriend(String uin, String column, long value) {
    if (!isOpen()) return;
    try {
      ContentValues cv = new ContentValues();
      cv.put(column, Long.valueOf(value));
      // Updates an existing Friends row only: with no row for uin nothing changes and no row is
      // added. column must be a Friends field name, as TableBuilder names columns.
      entityManagerFactory.getDatabaseHelper(selfUin).getWritableDatabase().update(new Friends().getTableName(), cv, "uin=?", new String[] { uin });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /** Removes troop troopUin with its own entry, members and recent entry (the account left it). */
  public synchronized void removeProfile(String troopUin) {
    if (!isOpen() || troopUin == null) return;
    try {
      android.database.sqlite.SQLiteDatabase database = entityManagerFactory.getDatabaseHelper(selfUin).getWritableDatabase();
      String[] args = new String[] { troopUin };
      // Each delete runs on its own; if one throws, the ones after it are skipped and the
      // exception is printed.
      database.delete(new TroopInfo().getTableName(), "troopuin=?", args);
      database.delete(new TroopSelfInfo().getTableName(), "troopuin=?", args);
      database.delete(new TroopMemberInfo().getTableName(), "troopuin=?", args);
      // Only RecentUser rows of type 1 with that uin are removed.
      database.delete(new RecentUser().getTableName(), "uin=? and type=1", args);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
