/*
 * Persisted, parcelable troop row unique by troopuin, so each troop has one row, with troopcode
 * kept in a separate String column. The mask, notify, type, option, level and member limit and
 * count values are stored exactly as set, with no rules enforced here.
 */
package com.tencent.msfqq2011.im.struct;

import android.os.Parcelable;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/** A troop (group chat) and its message mask and notify settings. */
@uniqueConstraints(columnNames = "troopuin")
public class TroopInfo extends Entity {
  public static final Parcelable.Creator<TroopInfo> CREATOR = creator(TroopInfo.class);
  public String troopuin;
  public String troopcode;
  public String troopowneruin;
  public String troopname;
  public short troopface;
  public String troopmemo;
  public String fingertroopmemo;
  public int troopmask;
  public int troopnotify;
  public int trooptype;
  public long troopCreateTime;
  public long dwGroupFlag;
  public short cGroupOption;
  public int wMemberMax;
  public short cGroupLevel;
  public int wMemberNum;
}
