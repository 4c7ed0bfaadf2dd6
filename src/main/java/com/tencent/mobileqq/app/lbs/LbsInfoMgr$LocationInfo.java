/*
 * Holds a latitude and longitude as long fields, both starting at zero.
 */
package com.tencent.mobileqq.app.lbs;

public class LbsInfoMgr$LocationInfo
{
  public long latitude = 0L;
  public long longitude = 0L;
}
