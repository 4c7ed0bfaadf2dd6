/*
 * Plain holder; any field the decoder does not fill keeps its Java default, null or 0.
 */
package com.tencent.msfqq2011.im.bean;

/**
 * A system message decoded for display (ToolUtils.decodeMessage): the text, its optional suffix
 * sMsg, and for troop notices the troop, the manager, the requester, the operation and the auth
 * data.
 */
public class SystemMsg {
  public String message;
  public String sMsg;
  public String troopCode;
  public byte troopType;
  public String managerUin;
  public byte op;
  public String requestUin;
  public byte[] auth;
  public int cVession;
}
