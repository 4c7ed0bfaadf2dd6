/*
 * Tracks the state of one host screen, held as context, that decides whether new-message
 * notifications may be raised. It records whether the host is in front, whether an inner activity
 * is being started or a sub-activity shown, and per-key first-event flags. Front and back
 * transitions go to a FrontBackManager and its switch observer. updateFrontState is the entry
 * point for coming to the front and clears the transient flags, and shouldNotifyModem combines
 * them.
 */
package com.tencent.padqq.global;

import android.app.Activity;
import android.content.Context;

import com.tencent.padqq.activity.NotificationActivity;
import com.tencent.padqq.activity.PadQQActivityBase;
import com.tencent.padqq.frame.FrontBackManager;
import com.tencent.padqq.utils.QLog;

import java.util.HashMap;

public abstract class FrameActivityManager
{
  public static final String TAG = "FrameActivityManager";
  protected Context context;
  /**
   * Public flag that makes shouldNotifyModem true on its own; updateFrontState clears it when a
   * NotificationActivity comes to the front.
   */
  public boolean forceNotify = false;
  private FrontBackManager frontBackManager = new FrontBackManager();
  protected boolean isActive = false;
  private boolean isNeedMsgNotify = false;
  private boolean isNotifyAllowed = true;
  protected boolean isStartingInnerActivity = false;
  protected boolean isSubActivityShowing = false;
  private boolean mIsForceNoNotifyOnBack = false;
  /**
   * Maps a friendUin to a Boolean; this class only ever stores false, so after a key's first type
   * 1 event later ones are refused until clearNotifyFlags.
   */
  private HashMap notifyFlags = new HashMap();

  public void setContext(Context newContext)
  {
    this.context = newContext;
  }

  public void dispatchBackground(Context leavingContext, boolean clearNotifications)
  {
    // The front/back manager is told on every call; the notification manager only when
    // clearNotifications is true.
    this.frontBackManager.notifyBack();
    if ((GlobalFrameManager.getInstance().getNotificationManager() != null) && (clearNotifications))
      GlobalFrameManager.getInstance().getNotificationManager().clearForContext(leavingContext);
  }

  public void addFrontBackObserver(FrontBackManager.AppFrontBackSwitchObserver observer)
  {
    this.frontBackManager.setSwitchObserver(observer);
  }

  /**
   * Moving to the front marks the manager active, clears the inner-activity and sub-activity
   * flags, and resets forceNotify when the host is a NotificationActivity; moving back only clears
   * isActive. Both notify flags are stored in either case.
   */
  protected void updateFrontState(boolean isFront, boolean needMsgNotify, boolean notifyAllowed)
  {
    this.isNeedMsgNotify = needMsgNotify;
    this.isNotifyAllowed = notifyAllowed;
    if (isFront)
    {
      this.isActive = true;
      clearStartingInnerActivity();
      clearSubActivityShowing();
      if ((this.context instanceof NotificationActivity))
        this.forceNotify = false;
      this.frontBackManager.notifyFront();
    }
    else
    {
      this.isActive = false;
    }
  }

  public boolean canShowNotification(int troopType, String friendUin, String senderUin)
  {
    boolean canShow;
    // A host that is not a PadQQActivityBase, including a null one, never filters, so the answer
    // is true.
    if ((this.context instanceof PadQQActivityBase))
    {
      canShow = ((PadQQActivityBase)this.context).filterEvent(troopType, friendUin, senderUin);
      // Type 1 events are remembered per key; a key seen for the first time is allowed once
      if ((canShow) && (troopType == 1))
      {
        if (!this.notifyFlags.containsKey(friendUin))
        {
          this.notifyFlags.put(friendUin, Boolean.valueOf(false));
          canShow = true;
        }
        else if (((Boolean)this.notifyFlags.get(friendUin)).booleanValue())
        {
          canShow = true;
        }
        else
        {
          canShow = false;
        }
      }
    }
    else
    {
      canShow = true;
    }
    return canShow;
  }

  public void enableForceNoNotify()
  {
    this.mIsForceNoNotifyOnBack = true;
  }

  public void disableForceNoNotify()
  {
    this.mIsForceNoNotifyOnBack = false;
  }

  public boolean isNeedMsgNotify()
  {
    return this.isNeedMsgNotify;
  }

  public boolean shouldNotifyModem()
  {
    QLog.d("FrameActivityManager", "QQNotification - in QQNotification ModemIsNeedMsgNotification: " + (this.isNotifyAllowed ? "true " : "false ") + "mIsForceNoNotifyOnBack: " + (this.mIsForceNoNotifyOnBack ? "true " : "false ") + "isNowStartingInnerActivity: " + (this.isStartingInnerActivity ? "true " : "false "));
    // forceNotify overrides the other three flags: with notifications disallowed and an inner
    // activity starting, forceNotify true still gives true; without it, notifications must be
    // allowed, not forced off, and no inner activity may be starting.
    return ((this.isNotifyAllowed) && (!this.mIsForceNoNotifyOnBack) && (!this.isStartingInnerActivity)) || (this.forceNotify);
  }

  protected void markStartingInnerActivity()
  {
    this.isStartingInnerActivity = true;
  }

  protected void clearStartingInnerActivity()
  {
    this.isStartingInnerActivity = false;
  }

  public void onCreateHook()
  {
  }

  public Activity getActivity()
  {
    // Returns null unless the held context is an Activity.
    if ((this.context == null) || (!(this.context instanceof Activity)))
      return null;
    return (Activity)this.context;
  }

  public void setSubActivityShowing()
  {
    this.isSubActivityShowing = true;
  }

  public void clearSubActivityShowing()
  {
    this.isSubActivityShowing = false;
  }

  public boolean isActive()
  {
    return this.isActive;
  }

  public boolean isSubActivityShowing()
  {
    return this.isSubActivityShowing;
  }

  public void clearNotifyFlags()
  {
    this.notifyFlags.clear();
  }

  public void pauseFrontBackMonitor()
  {
    this.frontBackManager.onActivityPause();
  }

  public void resumeFrontBackMonitor()
  {
    this.frontBackManager.onActivityResume();
  }

  public void destroyFrontBackMonitor()
  {
    this.frontBackManager.onActivityStop();
  }
}
