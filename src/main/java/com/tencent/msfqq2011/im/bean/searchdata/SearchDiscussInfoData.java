/*
 * Adds no fields or methods to SearchData.
 */
package com.tencent.msfqq2011.im.bean.searchdata;

public class SearchDiscussInfoData extends SearchData {
}
