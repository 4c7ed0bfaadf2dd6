/*
 * Persisted stranger row unique by uin, with name, face, age, sex and time columns and two
 * transient fields that exist only on the instance.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

@uniqueConstraints(columnNames = "uin")
public class Stranger extends Entity {
  public String uin;
  public String name;
  public short faceid;
  public short age;
  public short sex;
  public long time;
  /** Set by the screens, not stored: the conversation type and its uin the stranger was met in. */
  public transient int type;
  public transient String extra;
}
