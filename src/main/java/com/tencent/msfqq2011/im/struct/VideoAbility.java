/*
 * Persisted row recording, per unique uin, whether video is supported.
 */
package com.tencent.msfqq2011.im.struct;

import com.tencent.msfqq2011.im.db.Entity;
import com.tencent.msfqq2011.im.db.uniqueConstraints;

@uniqueConstraints(columnNames = "uin")
public class VideoAbility extends Entity {
  public String uin;
  public boolean isSupportVideo;
}
