/*
 * Automator step that refreshes the app's shortcut icon once, gated by a boolean flag (default
 * true) in a shared preferences file, and returns 7 either way.
 */
package com.tencent.mobileqq.app.automator.step;

import android.content.SharedPreferences;

import com.tencent.mobileqq.app.automator.AsyncStep;
import com.tencent.mobileqq.utils.QQUtils;

public class UpdateIcon
  extends AsyncStep
{
  @Override
  protected int doStep()
  {
    SharedPreferences localSharedPreferences = this.automator.app.getContext().getSharedPreferences("com.tencent.mobileqq_preferences", 0);
    // Refresh the shortcut icon only once for this version
    if (localSharedPreferences.getBoolean("updateShortcutIcon5.8.0.3175", true))
    {
      QQUtils.refreshIcon(this.automator.app, "sid");
      // Clearing the flag after the refresh, with a synchronous commit(), makes later runs skip
      // it.
      localSharedPreferences.edit().putBoolean("updateShortcutIcon5.8.0.3175", false).commit();
    }
    return 7;
  }
}
