/*
 * Serves as the abstract base for video-call business controllers. Constructing one wires the
 * QavSDK singleton to the current runtime and registers the controller as an SDK observer, and
 * release undoes that. init reads the context and runtime from BaseApplicationImpl.sApplication
 * and installs the AV log implementation. It then gives the shared VideoChannelImpl this runtime
 * and a support callback tied to this controller, initializes the SDK with the account, and adds
 * the observer. The initialized flag pairs each init with at most one cleanup.
 */
package com.tencent.qav.bussiness;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;

import com.tencent.common.app.AppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qav.QavSDK;
import com.tencent.qav.channel.VideoChannelImpl;
import com.tencent.qav.controller.c2c.QavC2CObserver;
import com.tencent.qav.log.AVLog;
import com.tencent.qav.log.AVLogImpl;

import unnamed.BussinessVideoChannelSupportCallback;

public abstract class BaseBussinessCtrl extends QavC2CObserver
{
  private static final String logTag = "BaseBussinessCtrl";
  protected AppInterface appInterface;
  protected long accountUin;
  public Context context;
  /**
   * Set after init and cleared after cleanup, so a second release returns early.
   */
  private volatile boolean initialized = false;

  public BaseBussinessCtrl()
  {
    if (this.initialized)
      return;
    // This runs in the base constructor, so subclass field initializers have not run yet when the
    // callback and observer receive this.
    init();
    this.initialized = true;
  }

  /**
   * Compares this process's pid against the running app processes and returns the matching name.
   * It returns null when no ActivityManager or no matching entry is found.
   */
  private String getCurProcessName(Context paramContext)
  {
    String str1 = null;
    int i = android.os.Process.myPid();
    ActivityManager localActivityManager = (ActivityManager)paramContext.getSystemService("activity");
    if (localActivityManager != null)
    {
      Iterator localIterator = localActivityManager.getRunningAppProcesses().iterator();
      while (localIterator.hasNext())
      {
        ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = (ActivityManager.RunningAppProcessInfo)localIterator.next();
        if (localRunningAppProcessInfo.pid == i)
          str1 = localRunningAppProcessInfo.processName;
      }
    }
    String str2 = String.format("getCurProcessName processName=%s", new Object[] { str1 });
    AVLog.d("BaseBussinessCtrl", str2);
    return str1;
  }

  private void init()
  {
    this.context = BaseApplicationImpl.sApplication.getApplicationContext();
    // The runtime must be an AppInterface, or the cast throws ClassCastException.
    this.appInterface = ((AppInterface)BaseApplicationImpl.sApplication.getRuntime());
    this.accountUin = this.appInterface.getLongAccountUin();
    AVLog.setAVLogImpl(new AVLogImpl());
    VideoChannelImpl localVideoChannelImpl = VideoChannelImpl.getInstance();
    localVideoChannelImpl.setAppInterface(this.appInterface);
    localVideoChannelImpl.setVideoChannelSupportCallback(new BussinessVideoChannelSupportCallback(this));
    QavSDK localQavSDK = QavSDK.getInstance();
    localQavSDK.initSDK(this.context, this.accountUin, localVideoChannelImpl);
    // The observer is added only after initSDK has received the channel.
    localQavSDK.addObserver(this);
  }

  private void cleanup()
  {
    QavSDK localQavSDK = QavSDK.getInstance();
    // The observer is removed before the SDK is uninitialized, the reverse of the order used in
    // init.
    localQavSDK.removeObserver(this);
    localQavSDK.unInitSDK();
    this.context = null;
    this.accountUin = 0L;
  }

  public void release()
  {
    if (!this.initialized)
      return;
    cleanup();
    // Once released, the instance never re-runs init, because only the constructor calls it.
    this.initialized = false;
  }
}
