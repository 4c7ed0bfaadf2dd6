/*
 * Persisted link row pairing a discussion with one member; the pair of uins, not either uin alone,
 * must be unique.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

@uniqueConstraints(columnNames = "discussUin,memberUin")
public class DiscussionMemberInfo extends Entity {
  public String discussUin;
  public String memberUin;
}
