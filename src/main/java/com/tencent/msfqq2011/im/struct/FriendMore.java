/*
 * Persisted row pairing a uin with its signature text; uin is declared unique, so there is one row
 * per uin.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/** A friend's signature. */
@uniqueConstraints(columnNames = "uin")
public class FriendMore extends Entity {
  public String uin;
  public String signature;
}
