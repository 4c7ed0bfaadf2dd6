/*
 * Base of the search entry types; getId returns the uin, so an entry's id and number are always
 * equal.
 */
package com.tencent.msfqq2011.im.bean.searchdata;

/** An entry of the local contact search: its number and display name. */
public class SearchData {
  public String uin;
  public String name;

  public String getUin() {
    return uin;
  }

  public String getName() {
    return name;
  }

  public String getId() {
    return uin;
  }
}
