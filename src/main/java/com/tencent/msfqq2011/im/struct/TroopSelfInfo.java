/*
 * Persisted row unique by troopuin. Here troopuin and troopCode are longs, unlike the String
 * columns of the troop rows, and the stamps are stored as given.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/** The account's own entry of a troop: the troop uin to code map and the member list stamps. */
@uniqueConstraints(columnNames = "troopuin")
public class TroopSelfInfo extends Entity {
  public String uin;
  public long troopuin;
  public long troopCode;
  public long timeSec;
  public int seqmark;
  public int seqnick;
  public long troopmembernicktime;
  public long troopmembermarktime;
}
