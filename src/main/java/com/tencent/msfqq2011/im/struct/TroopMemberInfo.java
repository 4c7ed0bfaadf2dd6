/*
 * Persisted troop-member row, unique per troop and member pair, with one method that chooses the
 * name to display.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/** A troop member; the row with memberuin "0" holds when the member list was last loaded. */
@uniqueConstraints(columnNames = "troopuin,memberuin")
public class TroopMemberInfo extends Entity {
  public String troopuin;
  public String memberuin;
  public String friendnick;
  public String troopnick;
  public String troopremark;
  public short faceid;
  public byte age;
  public byte sex;
  public byte status;
  public long datetime;

  /** The troop nick, or the member's own nick when the troop nick is blank. */
  public String getName() {
    // A nick of only spaces counts as blank, so a troopnick of "  " falls back to friendnick,
    // which may itself be null.
    return (troopnick != null && troopnick.trim().length() > 0) ? troopnick : friendnick;
  }
}
