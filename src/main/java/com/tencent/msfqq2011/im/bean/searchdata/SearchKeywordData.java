/*
 * Search entry whose id is a public field that getId returns unchanged.
 */
package com.tencent.msfqq2011.im.bean.searchdata;

/** A search keyword; id "0" marks a typed one. */
public class SearchKeywordData extends SearchData {
  public String id;

  @Override
  public String getId() {
    return id;
  }
}
