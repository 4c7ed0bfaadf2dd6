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

/**
 * Receives core notices, forwards connection and state changes to the status observer, and handles
 * upgrade responses.
 */
public class CoreGlobalProcessor
  implements CoreNotice
{
  private static final String TAG = "CoreGlobalProcessor";

  /**
   * Registered with the global dispatcher in the constructor.
   */
  private UIRequestActionListener actionListener = new CoreActionListener(this, (short)1);

  PadQQDialog dialog;
  boolean isDownloadPending = false;
  boolean isForceUpgrade = false;
  boolean isUpdating = false;
  Object lock = new Object();
  QQAppProxy mApp;
  private CoreStatusChangeObserver statusObserver;
  Thread upgradeThread = null;

  public CoreGlobalProcessor(QQAppProxy paramQQAppProxy)
  {
    this.mApp = paramQQAppProxy;
    GloabalUiMsgDispatcher.getInstance().registerListener(this.actionListener);
  }

  // Returns null when the packet cannot be decoded
  final Object decodePacket(byte[] paramArrayOfByte, String paramString, Object paramObject)
  {
    UniPacket localUniPacket = new UniPacket(true);
    try
    {
      localUniPacket.setEncodeName("utf-8");
      localUniPacket.decode(paramArrayOfByte);
    }
    catch (RuntimeException localRuntimeException)
    {
      return null;
    }
    catch (Exception localException)
    {
      return null;
    }
    return localUniPacket.getByClass(paramString, paramObject);
  }

  /**
   * Only the first AppUpdateInfo in the list is used. An upgrade is offered only when its result
   * is 0 and its type is above 0; otherwise any stored download is deleted and the stored config
   * is reset.
   */
  final void handleUpgradeResponse(FromServiceMsg paramFromServiceMsg, UIRequestActionListener paramUIRequestActionListener)
  {
    ArrayList localArrayList = (ArrayList)paramFromServiceMsg.getAttribute(paramFromServiceMsg.getServiceCmd());
    AppUpdateInfo localAppUpdateInfo;
    if ((localArrayList != null) && (localArrayList.size() > 0))
      localAppUpdateInfo = (AppUpdateInfo)localArrayList.get(0);
    else
      localAppUpdateInfo = null;
    UpdateConfig localUpdateConfig = new MsfQQSharedPre("ConfigUpgrade").getUpdateConfig();
    if ((localAppUpdateInfo != null) && (localAppUpdateInfo.getiResult() == 0) && (localAppUpdateInfo.getiUpgradeType() > 0))
    {
      Activity localActivity = GlobalFrameManager.getInstance().getActivity();
      // Without a live activity nothing is shown or saved, and any earlier config stays as it was.
      if ((localActivity != null) && (!localActivity.isFinishing()))
      {
        Intent localIntent = new Intent(GlobalFrameManager.getInstance().getActivity(), UpgradeActivity.class);
        localIntent.putExtra("title", localAppUpdateInfo.getStrTitle());
        localIntent.putExtra("description", localAppUpdateInfo.getStrUpgradeDesc());
        localIntent.putExtra("downloadUrl", localAppUpdateInfo.getStrUrl());
        // For type 2 runwhenstart is cleared for the current account if one is stored.
        if (localAppUpdateInfo.getiUpgradeType() == 2)
        {
          localIntent.putExtra("updateType", 2);
          String str = this.mApp.getApplication().getSharedPreferences("HD_CONFIG", 0).getString("currentAccount", null);
          if ((str != null) && (str.length() != 0))
          {
            LoginParam localLoginParam = new MsfQQSharedPre(str).getLoginParam();
            localLoginParam.runwhenstart = false;
            new MsfQQSharedPre(str).saveLoginParam(localLoginParam);
          }
        }
        else
        {
          // Starts at 1 and becomes 3 only when a matching earlier download still exists on disk.
          localIntent.putExtra("updateType", 1);
          // Same upgrade as last time: reuse an already downloaded file if it is still there
          if ((localUpdateConfig.upgradeDesc.equals(localAppUpdateInfo.getStrUpgradeDesc())) && (localUpdateConfig.downloadUrl.equals(localAppUpdateInfo.getStrUrl())))
          {
            // An ignored upgrade returns early, so neither the config is saved nor a thread
            // started.
            if (localUpdateConfig.ignoreFlag == 1)
              return;
            if (isFileExists(localUpdateConfig.filePath))
            {
              localIntent.putExtra("updateType", 3);
              localIntent.putExtra("filePath", localUpdateConfig.filePath);
            }
            else
            {
              // The cleared path is persisted by the save below.
              localUpdateConfig.filePath = "";
            }
          }
          else if ((localUpdateConfig.filePath != null) && (localUpdateConfig.filePath.length() != 0))
          {
            File localFile = new File(localUpdateConfig.filePath);
            if (localFile.exists())
              localFile.delete();
          }
        }
        // The previous type must be read before it is overwritten; it decides below whether to
        // clear the path or start a thread.
        int lastUpgradeType = localUpdateConfig.upgradeType;
        localUpdateConfig.upgradeType = localAppUpdateInfo.getiUpgradeType();
        // The offer names its version in its title; About marks a new version while one is kept.
        localUpdateConfig.version = localAppUpdateInfo.getStrTitle();
        localUpdateConfig.title = localAppUpdateInfo.getStrTitle();
        localUpdateConfig.upgradeDesc = localAppUpdateInfo.getStrUpgradeDesc();
        localUpdateConfig.downloadUrl = localAppUpdateInfo.getStrUrl();
        new MsfQQSharedPre("ConfigUpgrade").saveUpdateConfig(localUpdateConfig);
        if (localAppUpdateInfo.getiUpgradeType() == 2)
        {
          // Switching into type 2 clears the stored path, which needs a second save.
          if (lastUpgradeType != 2)
          {
            localUpdateConfig.filePath = "";
            new MsfQQSharedPre("ConfigUpgrade").saveUpdateConfig(localUpdateConfig);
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
          // The thread is kept even when it is not started here, so later responses take the
          // notify branch above.
          this.upgradeThread = new UpgradeThread(this, paramUIRequestActionListener, localIntent, localActivity);
          if ((!UpgradeDownloader.isRunning()) && (lastUpgradeType != 2))
          {
            try
            {
              this.mApp.startThread(this.upgradeThread);
            }
            catch (Exception localException)
            {
              // Clearing the reference lets the next response try again.
              this.upgradeThread = null;
            }
          }
        }
      }
    }
    else
    {
      if ((localUpdateConfig.filePath != null) && (localUpdateConfig.filePath.length() != 0))
      {
        File localFile = new File(localUpdateConfig.filePath);
        if (localFile.exists())
          localFile.delete();
      }
      // The reset is saved only when an upgrade type was stored.
      if (localUpdateConfig.upgradeType != 0)
      {
        localUpdateConfig.reset();
        new MsfQQSharedPre("ConfigUpgrade").saveUpdateConfig(localUpdateConfig);
      }
    }
  }

  private boolean isFileExists(String paramString)
  {
    // A null path counts as missing.
    return (paramString != null) && (new File(paramString).exists());
  }

  @Override
  public void onCoreNotify()
  {
    // setStatusObserver must be called before any notice arrives.
    this.statusObserver.onStateReset();
  }

  @Override
  public void onConnectionStateChanged(int paramInt)
  {
    // States 5 and 6 show a toast. Any other state dismisses the dialog once the network is back,
    // but only while its host activity is still alive.
    if ((paramInt != 5) && (paramInt != 6))
    {
      if ((BaseApplication.isNetSupport()) && (this.dialog != null) && (this.dialog.isShowing()))
      {
        Context localContext = this.dialog.getHostContext();
        if ((localContext != null) && ((localContext instanceof Activity)) && (!((Activity)localContext).isFinishing()))
          this.dialog.dismiss();
      }
    }
    else
    {
      // The toast is posted to the UI thread.
      this.actionListener.runOnUiThread(new ShowToastRunnable(this));
    }
    // The status observer hears every state, including 5 and 6.
    this.statusObserver.onNetStateChanged(paramInt);
  }

  public void setStatusObserver(CoreStatusChangeObserver paramCoreStatusChangeObserver)
  {
    this.statusObserver = paramCoreStatusChangeObserver;
  }

  @Override
  public void onReceiveServiceMsg(FromServiceMsg paramFromServiceMsg)
  {
    GloabalUiMsgDispatcher.getInstance().dispatchServiceMsg(paramFromServiceMsg);
  }

  @Override
  public void onStateChanged(boolean paramBoolean)
  {
    this.statusObserver.onConnectionChanged(paramBoolean);
  }

  protected void showToast()
  {
    PadQQToast localPadQQToast = new PadQQToast(this.mApp.getApplication());
    localPadQQToast.setMessageResource(2131427347);
    localPadQQToast.setDuration(0);
    localPadQQToast.showOnMainThread();
  }

  public static interface CoreStatusChangeObserver
  {
    public void onStateReset();

    public void onNetStateChanged(int state);

    public void onConnectionChanged(boolean isOnline);
  }
}
