/*
 * Search entry that holds a troop code in one public field.
 */
package com.tencent.msfqq2011.im.bean.searchdata;

public class SearchTroopInfoData extends SearchData {
  public String troopCode;
}
