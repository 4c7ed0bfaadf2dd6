/*
 * Passes the tag and message straight to android.util.Log.d.
 */
package com.tencent.qav.log;

import android.util.Log;

/**
 * Log of the video module.
 */
public class AVLog
{
  public static void d(String tag, String msg)
  {
    Log.d(tag, msg);
  }
}
