/*
 * Receives core service callbacks and turns them into UI work: service messages are forwarded to
 * the global UI dispatcher, and connection and reset events go to the single
 * CoreStatusChangeObserver. Upgrade replies are compared with the upgrade config saved under
 * "ConfigUpgrade" before an UpgradeActivity intent is handed to an UpgradeThread. The status
 * observer must be set through setStatusObserver before any callback arrives. The lock and
 * upgradeThread fields tie repeated upgrade replies to the one thread already created.
 */
package com.tencent.padqq.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qq.jce.wup.UniPacket;
import com.tencent.msfqq2011.im.CoreNotice;
import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.db.UpdateConfig;
import com.tencent.padqq.activity.UpgradeActivity;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.transfile.UpgradeDownloader;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.AppUpdateInfo;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import com.tencent.padqq.R;

public class CoreGlobalProcessor
  implements CoreNotice
{
  private static final String TAG = "CoreGlobalProcessor";

  /**
   * Registered with the dispatcher in the constructor, so every instance listens for UI requests
   * from its creation on.
   */
  private UIRequestActionListener actionListener = new CoreActionListener(this, (short)1);

  PadQQDialog dialog;
  boolean isDownloadPending = false;
  boolean isForceUpgrade = false;
  boolean isUpdating = false;
  /**
   * Monitor that is notified with notifyAll once a newer upgrade offer has been saved while an
   * upgrade thread already exists.
   */
  Object lock = new Object();
  QQAppProxy mApp;
  private CoreStatusChangeObserver statusObserver;
  /**
   * Stays null until the first valid offer, and is set back to null if starting it fails, so the
   * next offer creates a fresh thread.
   */
  Thread upgradeThread = null;

  public CoreGlobalProcessor(QQAppProxy app)
  {
    this.mApp = app;
    GloabalUiMsgDispatcher.getInstance().registerListener(this.actionListener);
  }

  // Returns null when the packet cannot be decoded
  final Object decodePacket(byte[] buffer, String name, Object proto)
  {
    // Any exception while decoding makes the method return null; otherwise the result of
    // getByClass is returned.
    UniPacket packet = new UniPacket(true);
    try
    {
      packet.setEncodeName("utf-8");
      packet.decode(buffer);
    }
    catch (RuntimeException localRuntimeException)
    {
      return null;
    }
    catch (Exception localException)
    {
      return null;
    }
    return packet.getByClass(name, proto);
  }

  final void handleUpgradeResponse(FromServiceMsg msg, UIRequestActionListener listener)
  {
    // The reply carries a list stored as an attribute keyed by its own service command; only its
    // first entry is used.
    ArrayList updateInfos = (ArrayList)msg.getAttribute(msg.getServiceCmd());
    AppUpdateInfo updateInfo;
    if ((updateInfos != null) && (updateInfos.size() > 0))
      updateInfo = (AppUpdateInfo)updateInfos.get(0);
    else
      updateInfo = null;
    UpdateConfig config = new MsfQQSharedPre("ConfigUpgrade").getUpdateConfig();
    // Only a zero result with a positive upgrade type counts as an offer; anything else falls to
    // the cleanup branch, which deletes a stored file and resets the config.
    if ((updateInfo != null) && (updateInfo.getiResult() == 0) && (updateInfo.getiUpgradeType() > 0))
    {
      Activity activity = GlobalFrameManager.getInstance().getActivity();
      // Without a live foreground activity the offer is dropped and the saved config is left as it
      // was.
      if ((activity != null) && (!activity.isFinishing()))
      {
        Intent intent = new Intent(GlobalFrameManager.getInstance().getActivity(), UpgradeActivity.class);
        intent.putExtra("title", updateInfo.getStrTitle());
        intent.putExtra("description", updateInfo.getStrUpgradeDesc());
        intent.putExtra("downloadUrl", updateInfo.getStrUrl());
        // For type 2 runwhenstart is cleared for the current account if one is stored.
        if (updateInfo.getiUpgradeType() == 2)
        {
          intent.putExtra("updateType", 2);
          String account = this.mApp.getApplication().getSharedPreferences("HD_CONFIG", 0).getString("currentAccount", null);
          if ((account != null) && (account.length() != 0))
          {
            LoginParam loginParam = new MsfQQSharedPre(account).getLoginParam();
            loginParam.runwhenstart = false;
            new MsfQQSharedPre(account).saveLoginParam(loginParam);
          }
        }
        else
        {
          intent.putExtra("updateType", 1);
          // Same upgrade as last time: reuse an already downloaded file if it is still there
          if ((config.upgradeDesc.equals(updateInfo.getStrUpgradeDesc())) && (config.downloadUrl.equals(updateInfo.getStrUrl())))
          {
            // An offer the user chose to ignore returns here, before the config is saved or any
            // thread is touched.
            if (config.ignoreFlag == 1)
              return;
            if (isFileExists(config.filePath))
            {
              // When the earlier download is still on disk, type 3 is sent together with its path
              // in place of type 1.
              intent.putExtra("updateType", 3);
              intent.putExtra("filePath", config.filePath);
            }
            else
            {
              config.filePath = "";
            }
          }
          else if ((config.filePath != null) && (config.filePath.length() != 0))
          {
            File file = new File(config.filePath);
            if (file.exists())
              file.delete();
          }
        }
        // Read before it is overwritten: a previous type 2 keeps a new thread from starting below,
        // and a switch into type 2 clears filePath. For example, stored 1 and new 2 saves the
        // config twice, the second time with an empty path.
        int lastUpgradeType = config.upgradeType;
        config.upgradeType = updateInfo.getiUpgradeType();
        // The offer names its version in its title; About marks a new version while one is kept.
        config.version = updateInfo.getStrTitle();
        config.title = updateInfo.getStrTitle();
        config.upgradeDesc = updateInfo.getStrUpgradeDesc();
        config.downloadUrl = updateInfo.getStrUrl();
        new MsfQQSharedPre("ConfigUpgrade").saveUpdateConfig(config);
        if (updateInfo.getiUpgradeType() == 2)
        {
          if (lastUpgradeType != 2)
          {
            config.filePath = "";
            new MsfQQSharedPre("ConfigUpgrade").saveUpdateConfig(config);
          }
        }
        // A forced upgrade is offered by the same thread.
        if (this.upgradeThread != null)
        {
          synchronized (this.lock)
          {
            this.lock.notifyAll();
          }
        }
        else
        {
          // Created for the first offer but started only when no download is running and the
          // previous type was not 2; an unstarted thread stays referenced, so later offers only
          // notify the lock.
          this.upgradeThread = new UpgradeThread(this, listener, intent, activity);
          if ((!UpgradeDownloader.isRunning()) && (lastUpgradeType != 2))
          {
            try
            {
              this.mApp.startThread(this.upgradeThread);
            }
            catch (Exception localException)
            {
              this.upgradeThread = null;
            }
          }
        }
      }
    }
    else
    {
      // No valid offer: any package kept from an earlier offer is deleted.
      if ((config.filePath != null) && (config.filePath.length() != 0))
      {
        File file = new File(config.filePath);
        if (file.exists())
          file.delete();
      }
      // The config is reset and saved only if an upgrade type was recorded, which avoids a write
      // when nothing is stored.
      if (config.upgradeType != 0)
      {
        config.reset();
        new MsfQQSharedPre("ConfigUpgrade").saveUpdateConfig(config);
      }
    }
  }

  private boolean isFileExists(String path)
  {
    return (path != null) && (new File(path).exists());
  }

  @Override
  public void onCoreNotify()
  {
    // setStatusObserver must have run first, because the observer is called here and in the other
    // callbacks without a null check.
    this.statusObserver.onStateReset();
  }

  @Override
  public void onConnectionStateChanged(int state)
  {
    // States 5 and 6 post a toast on the UI thread. Any other state dismisses the dialog when the
    // network is supported and its host activity is still alive. Either way the observer receives
    // the state afterwards.
    if ((state != 5) && (state != 6))
    {
      if ((BaseApplication.isNetSupport()) && (this.dialog != null) && (this.dialog.isShowing()))
      {
        Context hostContext = this.dialog.getHostContext();
        if ((hostContext != null) && ((hostContext instanceof Activity)) && (!((Activity)hostContext).isFinishing()))
          this.dialog.dismiss();
      }
    }
    else
    {
      this.actionListener.runOnUiThread(new ShowToastRunnable(this));
    }
    this.statusObserver.onNetStateChanged(state);
  }

  public void setStatusObserver(CoreStatusChangeObserver observer)
  {
    this.statusObserver = observer;
  }

  @Override
  public void onReceiveServiceMsg(FromServiceMsg msg)
  {
    GloabalUiMsgDispatcher.getInstance().dispatchServiceMsg(msg);
  }

  @Override
  public void onStateChanged(boolean isOnline)
  {
    this.statusObserver.onConnectionChanged(isOnline);
  }

  protected void showToast()
  {
    // Built on the application context rather than on an activity.
    PadQQToast toast = new PadQQToast(this.mApp.getApplication());
    toast.setMessageResource(R.string.net_unavailable_start);
    toast.setDuration(0);
    toast.showOnMainThread();
  }

  public static interface CoreStatusChangeObserver
  {
    public void onStateReset();

    public void onNetStateChanged(int state);

    public void onConnectionChanged(boolean isOnline);
  }
}
