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
}
