/*
 * Holds both troop records for one row, each null until set.
 */
package com.tencent.msfqq2011.im.bean;

import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;

/** A row of the troop list. */
public class TroopListItem {
  public TroopSelfInfo mTroopSelfInfo;
  public TroopInfo troopInfo;
}
