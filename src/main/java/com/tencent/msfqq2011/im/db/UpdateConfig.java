/*
 * Plain bean that MsfQQSharedPre fills and saves field by field, each public field under its own
 * name. reset restores the same values the field initializers give.
 */
package com.tencent.msfqq2011.im.db;

/**
 * The last upgrade offer and its download, kept in the "ConfigUpgrade" preferences. upgradeType 0
 * means none; ignoreFlag 1 means the user declined this offer.
 */
public class UpdateConfig {
  public String version = "";
  public String title = "";
  public String upgradeDesc = "";
  public String downloadUrl = "";
  public String filePath = "";
  public int upgradeType;
  public int ignoreFlag;

  public void reset() {
    version = "";
    title = "";
    upgradeDesc = "";
    downloadUrl = "";
    filePath = "";
    upgradeType = 0;
    ignoreFlag = 0;
  }
}
