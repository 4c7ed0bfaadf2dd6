/*
 * Persisted recent-conversation row unique by the pair of uin and type, so the same uin may have
 * one row per conversation type; tm and seq are stored as given.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/**
 * A recent conversation. type: 0 friend, 1 troop, 1000 troop member, 1001 nearby, 2000
 * discussion; troopuin and troopcode are set for type 1000. find looks an entry up by uin alone.
 */
@uniqueConstraints(columnNames = "uin,type")
public class RecentUser extends Entity {
  public String uin;
  public int type;
  public long tm;
  public int seq;
  public String troopuin;
  public String troopcode;
}
