/*
 * Persisted row of a friend's profile as plain public columns, unique by frienduin. Nothing here
 * checks or converts the values: the byte and short fields, and the year, month and day, are
 * stored exactly as callers set them.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

/** A friend's profile fields and the remark comment. */
@uniqueConstraints(columnNames = "frienduin")
public class FriendInfo extends Entity {
  public String frienduin;
  public String nickname;
  public String country;
  public String province;
  public String postcode;
  public String address;
  public String phone;
  public byte gender;
  public String email;
  public String occupation;
  public String homepage;
  public int face;
  public String personal;
  public String city;
  public String college;
  public byte constellation;
  public byte zodiac;
  public byte bloodbype;
  public short year;
  public byte month;
  public byte day;
  public String comment;
}
