/*
 * Both fields are public and hold 0 and null until filled.
 */
package com.tencent.msfqq2011.im.bean;

/** What a database facade tells its observers: a change type code and the changed object. */
public class ObserverData {
  public int type;
  public Object obj;
}
