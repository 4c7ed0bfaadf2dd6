/*
 * Provides the application runtime for the video-call process. On creation it hands a start task
 * to the thread manager and initializes the QavSDK singleton with this runtime's shared video
 * channel. It then starts an AccountMonitor. On destruction it releases the business controller
 * singleton, tells the small-screen helper that the app is going away, and destroys the monitor.
 * VideoChannelServlet is the one message-push servlet it registers, and it builds a single entity
 * manager factory on first request.
 */
package com.tencent.qav.app;

import android.os.Bundle;

import com.tencent.av.smallscreen.SmallScreenUtils;
import com.tencent.common.app.AppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.common.config.AppSetting;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.data.QQEntityManagerFactory;
import com.tencent.mobileqq.persistence.EntityManagerFactory;
import com.tencent.qav.QavSDK;
import com.tencent.qav.bussiness.QavBussinessCtrl;
import com.tencent.qav.channel.VideoChannelImpl;
import com.tencent.qav.channel.VideoChannelServlet;
import com.tencent.qav.monitor.AccountMonitor;
import com.tencent.qphone.base.util.BaseApplication;

import unnamed.QavAppInterfaceStartTask;

public class QavAppInterface extends AppInterface
{
  private static final String logTag = "QavAppInterface";
  private AccountMonitor accountMonitor;
  private EntityManagerFactory entityManagerFactory = null;

  public QavAppInterface(BaseApplicationImpl paramBaseApplicationImpl, String paramString)
  {
    super(paramBaseApplicationImpl, paramString);
  }

  private void initVideoSdk()
  {
    VideoChannelImpl localVideoChannelImpl = VideoChannelImpl.getInstance();
    // The shared channel is bound to this runtime before initSDK receives it.
    localVideoChannelImpl.setAppInterface(this);
    // getUin returns the account string, which must be a decimal number, or Long.valueOf throws
    // NumberFormatException; for example, an account of "10001" becomes 10001L.
    QavSDK.getInstance().initSDK(getApplication(), Long.valueOf(getUin()).longValue(), localVideoChannelImpl);
  }

  @Override
  public int getAppSetting()
  {
    return AppSetting.getAppId();
  }

  @Override
  public BaseApplication getApplication()
  {
    return this.application;
  }

  @Override
  public EntityManagerFactory getEntityManagerFactory(String paramString)
  {
    // The factory is created only on the first call, so later calls return that same instance and
    // ignore their argument.
    if (this.entityManagerFactory == null)
      this.entityManagerFactory = new QQEntityManagerFactory(paramString);
    return this.entityManagerFactory;
  }

  protected Class[] getMessagePushServlets()
  {
    Class[] arrayOfClass = new Class[1];
    arrayOfClass[0] = VideoChannelServlet.class;
    return arrayOfClass;
  }

  @Override
  public String getUin()
  {
    return getAccount();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The start task runs on a thread-manager thread, so it may still be running while
    // initVideoSdk executes below on the calling thread.
    ThreadManager.execute(new QavAppInterfaceStartTask(this));
    initVideoSdk();
    this.accountMonitor = new AccountMonitor(this.application);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    QavBussinessCtrl.getInstance().release();
    SmallScreenUtils.onAppDestroy(getApplication());
    // The null check skips the monitor when onCreate never created it, and clearing the field
    // makes a repeated onDestroy skip it as well.
    if (this.accountMonitor != null)
    {
      this.accountMonitor.destroy();
      this.accountMonitor = null;
    }
  }
}
