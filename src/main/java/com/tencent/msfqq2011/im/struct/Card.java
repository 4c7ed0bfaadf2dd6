/*
 * Plain persisted row of public fields with no behaviour of its own; the uniqueConstraints
 * annotation names uin as the column that must be unique across rows.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/** A user's card: nick, remark, signature, face and the flags of the card services. */
@uniqueConstraints(columnNames = "uin")
public class Card extends Entity {
  public String uin;
  public String strNick;
  public String strReMark;
  public int nFaceID;
  public short shGender;
  public short shAge;
  public String strSign;
  public byte bWeiboInfo;
  public byte bQzoneInfo;
  public String pyFaceUrl;
  public String location;
}
