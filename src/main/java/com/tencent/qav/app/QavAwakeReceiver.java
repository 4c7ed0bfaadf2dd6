/*
 * Logs the action of each broadcast it receives and does nothing more with it.
 */
package com.tencent.qav.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qphone.base.util.QLog;

public class QavAwakeReceiver extends BroadcastReceiver
{
  private static final String logTag = "QavAwakeReceiver";

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    // The action is logged before any check, so a null action is printed as "null".
    QLog.d("QavAwakeReceiver", 1, String.format("onReceive action=%s", new Object[] { str }));
    // the VChatActivity action is currently not handled
    if (str.equals("com.tencent.av.ui.VChatActivity"));
  }
}
