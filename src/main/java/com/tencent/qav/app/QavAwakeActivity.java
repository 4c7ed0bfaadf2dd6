/*
 * Logs onCreate and finishes at once, so starting this activity shows no screen.
 */
package com.tencent.qav.app;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qav.log.AVLog;

public class QavAwakeActivity extends Activity
{
  private static final String logTag = "QavAwakeActivity";

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    AVLog.d("QavAwakeActivity", "onCreate");
    finish();
  }
}
