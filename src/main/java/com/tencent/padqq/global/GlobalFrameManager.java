/*
 * Central singleton for the client's screens. It starts activities with the needed flags and
 * routes targets that support it through PadQQRoofActivity or PadQQBridgeActivity, calling
 * markStartingInnerActivity before most launches. It observes AccountManager and
 * CoreGlobalProcessor, and turns network and connection changes into UI messages sent through
 * GloabalUiMsgDispatcher for the current account. It also keeps a list of running activities so
 * they can be looked up or recreated together, and holds the notification managers built by the
 * init methods.
 */
package com.tencent.padqq.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Size;

import com.tencent.padqq.activity.NotificationActivity;
import com.tencent.padqq.activity.PadQQBridgeActivity;
import com.tencent.padqq.activity.PadQQHomeActivity;
import com.tencent.padqq.activity.PadQQRoofActivity;
import com.tencent.padqq.module.video.ChatVideoActivity;
import com.tencent.padqq.frame.VideoMiniModeController;
import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.ArrayList;
import java.util.Vector;
import com.tencent.padqq.R;

public class GlobalFrameManager extends FrameActivityManager implements
		AccountManager.AccountChangeObserver,
		CoreGlobalProcessor.CoreStatusChangeObserver {

	private static GlobalFrameManager instance;
	private QQNotificationManager notificationManager;
	private QQInsideNotifyManager insideNotifyManager;

	private AccountManager accountManager;
	private CoreGlobalProcessor coreProcessor;
	/**
	 * GlobalNotifyListener objects told of account changes; as a Vector, each single add or remove
	 * is synchronized.
	 */
	private Vector notifyListeners = new Vector();
	/**
	 * Activities given to registerActivity, oldest first; finished or destroyed ones are pruned
	 * only when another activity registers.
	 */
	private Vector runningActivities = new Vector();
	private Drawable drawable = null;

	protected DeviceInfo deviceInfo;

	@Override
	public void onStateReset() {}

	@Override
	public void onNetStateChanged(int type) {
		QQLog.d("onNetStateChange","MSG_WHAT_NET_STATE_CHANGE state = " + type);

		// Message what 27 carries the network type as an int under msg_net_state_change; with no
		// current account, sendUiMessage drops it.
		Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(27);
		Bundle bundle = new Bundle();
		bundle.putInt("msg_net_state_change", type);
		msg.setData(bundle);
		GloabalUiMsgDispatcher.getInstance().sendUiMessage(
				accountManager.account, msg);
	}

	private UIDataCenter dataCenter;

	public void startActivityWithFlags(Context context, Intent intent) {
		if (context != null) {
			markStartingInnerActivity();

			// SINGLE_TOP with CLEAR_TOP reuses an existing instance and finishes the activities
			// above it; NEW_TASK also lets a non-Activity context launch.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 * Always opens PadQQBridgeActivity, replacing the intent's component, with roof_open_type as
	 * an extra. The context must be an Activity, because its transition is overridden to no
	 * animation.
	 */
	public void startRoofActivity(Context context, Intent intent,
			int roofOpenType) {
		if (context != null && intent != null) {
			markStartingInnerActivity();

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("roof_open_type", roofOpenType);
			intent.setClass(context, PadQQBridgeActivity.class);
			context.startActivity(intent);
			((Activity)context).overridePendingTransition(0, 0);
		}
	}

	/**
	 * A child screen (one with a parent) launches from its parent. When the target has a roof id
	 * above 0 and the host is home or video chat, PadQQRoofActivity is started with that id
	 * instead of the target; otherwise the target starts directly. Example: from a child of
	 * PadQQHomeActivity, a target with roof id 2 opens the roof with roof_open_type 2.
	 */
	public void startActivityWithRoof(Context context, Intent intent,
			Class activity) {
		if (context != null && intent != null && activity != null) {
			markStartingInnerActivity();

			int roofOpenType = PadQQRoofActivity.getRoofSurportId(activity);
			Context realContext = null;
			if (context instanceof Activity) {
				realContext = ((Activity) context).getParent();
			}
			if (realContext == null) {
				realContext = context;
			}
			if (roofOpenType > 0
					&& (realContext instanceof PadQQHomeActivity || realContext instanceof ChatVideoActivity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("roof_open_type", roofOpenType);
				intent.setClass(realContext, PadQQRoofActivity.class);
				realContext.startActivity(intent);
				((Activity)realContext).overridePendingTransition(R.anim.frame_enter_start, R.anim.frame_stay_start);
			} else {
				intent.setClass(context, activity);
				if (!(realContext instanceof Activity)) {
					// Android requires NEW_TASK when starting from a context that is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				realContext.startActivity(intent);
				if (realContext instanceof Activity) {
					((Activity) realContext).overridePendingTransition(
							R.anim.frame_enter_start,
							R.anim.frame_leave_start);
				}
			}
		}
	}

	/**
	 * Like startActivityWithRoof, but only a PadQQHomeActivity host uses the roof. A result can
	 * come back only when the launching context is an Activity; otherwise the intent starts
	 * plainly with NEW_TASK and no result is delivered.
	 */
	public void startActivityForResultWithRoof(Context context, Intent intent, Class activity, int requestCode) {
		long starttime = System.currentTimeMillis();
		if (context != null && intent != null && activity != null) {
			markStartingInnerActivity();

			int roofOpenType = PadQQRoofActivity.getRoofSurportId(activity);
			Context realContext = null;
			if (context instanceof Activity) {
				realContext = ((Activity) context).getParent();
			}
			if (realContext == null) {
				realContext = context;
			}
			if (roofOpenType > 0
					&& (realContext instanceof PadQQHomeActivity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("roof_open_type", roofOpenType);
				intent.setClass(realContext, PadQQRoofActivity.class);
				((Activity)realContext).startActivityForResult(intent, requestCode);

				((Activity)realContext).overridePendingTransition(R.anim.frame_enter_start, R.anim.frame_stay_start);
			} else {
				intent.setClass(context, activity);

				if (realContext instanceof Activity) {
					((Activity) realContext).startActivityForResult(intent, requestCode);
					((Activity) realContext).overridePendingTransition(
							R.anim.frame_enter_start,
							R.anim.frame_leave_start);
				}else{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					realContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 获取单例
	 */
	public static GlobalFrameManager getInstance() {
		if (instance == null) {
			instance = new GlobalFrameManager();
		}
		return instance;
	}

	private GlobalFrameManager() {
		accountManager = new AccountManager();
		// Registering here makes AccountManager call onAccountChanged and onAccountSet on this
		// object.
		accountManager.addObserver(this);
		deviceInfo = new DeviceInfo();
		dataCenter = new UIDataCenter();
	}

	public void initNotificationManager(Context context, String account) {
		notificationManager = new QQNotificationManager(account);
	}

	/**
	 * Must run before showNetUnavailableToast, which calls coreProcessor directly.
	 */
	public void setCoreProcessor(CoreGlobalProcessor coreProcessor) {
		this.coreProcessor = coreProcessor;
		this.coreProcessor.setStatusObserver(this);
	}

	public void addNotifyListener(GlobalNotifyListener listener) {
		if (listener != null && !notifyListeners.contains(listener)) {
			notifyListeners.add(listener);
		}
	}

	@Override
	public void onAccountChanged(String account) {
		for (int i = 0; i < notifyListeners.size(); i++) {
			((GlobalNotifyListener) notifyListeners.elementAt(i))
					.onNotify(account);
		}
	}

	@Override
	public void onAccountSet(String account) {

	}

	@Override
	public void onConnectionChanged(boolean isOnline) {
		QQLog.d("", "onConnectionChange.." + isOnline);
		// 通知各模块连接状态已改变
		Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(28);
		Bundle bundle = new Bundle();
		// Same key as the network-type message but holding a boolean, so receivers must tell the
		// two apart by what (27 or 28).
		bundle.putBoolean("msg_net_state_change", isOnline);
		msg.setData(bundle);
		GloabalUiMsgDispatcher.getInstance().sendUiMessage(accountManager.account, msg);
	}

	@Override
	public void updateFrontState(boolean isFront, boolean isSwiching,
			boolean force) {
		super.updateFrontState(isFront, isSwiching, force);
		// Coming to the front advances the inside notification queue, once that manager exists.
		if (isFront && insideNotifyManager != null) {
			insideNotifyManager.showNextMessage();
		}
	}

	public void startActivityPlain(Context context, Intent intent) {
		if (context != null && intent != null) {
			markStartingInnerActivity();
			context.startActivity(intent);
		}
	}

	public void startRoofActivityFromContext(Context context, Intent intent,int roofOpenType) {
		if (context != null && intent != null) {
			markStartingInnerActivity();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("roof_open_type", roofOpenType);
			intent.setClass(context, PadQQRoofActivity.class);
			if(context instanceof Activity){
				((Activity)context).startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.frame_close_enter_start,R.anim.frame_close_exit_start);
			}else{
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Sets forceNotify before launching. NO_HISTORY keeps the screen out of the back stack once it
	 * is left, and NO_USER_ACTION stops the current activity from getting onUserLeaveHint for this
	 * launch. Unlike the other launches, it does not call markStartingInnerActivity.
	 */
	public void openNotificationActivity(Context context, String account) {
		forceNotify = true;
		Intent intent = new Intent(context, NotificationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("account", account);
		context.startActivity(intent);
	}

	public void removeNotifyListener(GlobalNotifyListener listener) {
		if (listener != null) {
			notifyListeners.remove(listener);
		}
	}

	public void initInsideNotifyManager(String account) {
		// Each call builds a new manager, and that manager's constructor starts its own worker
		// thread.
		insideNotifyManager = new QQInsideNotifyManager(account);
	}

	@Override
	protected void markStartingInnerActivity() {
		super.markStartingInnerActivity();
		// Each in-app launch also stops the inside notification timer and forgets the last shown
		// message, so the next message for the same chat is queued rather than refreshed in place.
		if (insideNotifyManager != null) {
			insideNotifyManager.cancelTimer();
		}
	}

	@Override
	public void onCreateHook() {
		super.onCreateHook();
		// A newly created screen shows the next queued inside notification.
		if (insideNotifyManager != null) {
			insideNotifyManager.showNextMessage();
		}
	}

	public void initSessionManager() {
		SessionManager.getInstance();
	}

	public void cancelNotification() {
		if (notificationManager != null) {
			notificationManager.release();
		}
	}

	public QQNotificationManager getNotificationManager() {
		return notificationManager;
	}

	public QQInsideNotifyManager getInsideNotifyManager() {
		return insideNotifyManager;
	}

	public AccountManager getAccountManager() {
		return accountManager;
	}

	public void showNetUnavailableToast() {
		coreProcessor.showToast();
	}

	/**
	 * The frame's context until a screen registers.
	 */
	public void setApplication(BaseApplication application) {
		setContext(application);
	}

	/**
	 * The screen in front; screens are kept until they finish, for restartAllRunningActivity.
	 */
	public void registerActivity(Activity activity) {
		setContext(activity);
		// Walking backwards lets entries be removed by index without skipping any, since a removal
		// shifts only items already visited. An activity already in the list keeps its position.
		for (int i = runningActivities.size() - 1; i >= 0; i--) {
			Activity running = (Activity) runningActivities.get(i);
			if (running.isFinishing() || running.isDestroyed()) {
				runningActivities.remove(i);
			}
		}
		if (!runningActivities.contains(activity)) {
			runningActivities.add(activity);
		}
	}

	/**
	 * The newest running screen of that class, or null.
	 */
	public Activity getRunningActivity(Class cls) {
		for (int i = runningActivities.size() - 1; i >= 0; i--) {
			Activity running = (Activity) runningActivities.get(i);
			// Exact class match, so subclasses of cls are not returned.
			if (running.getClass() == cls && !running.isFinishing() && !running.isDestroyed()) {
				return running;
			}
		}
		return null;
	}

	/**
	 * Recreates every running screen, e.g. with a new skin.
	 */
	public void restartAllRunningActivity() {
		// Example: two child screens hosted in the same roof map to one parent, which is recreated
		// once. All targets are collected before any recreate call.
		ArrayList restart = new ArrayList();
		for (int i = 0; i < runningActivities.size(); i++) {
			Activity running = (Activity) runningActivities.get(i);
			// A screen inside the roof is recreated with it (only a top-level screen can be).
			if (running.getParent() != null) {
				running = running.getParent();
			}
			if (!running.isFinishing() && !running.isDestroyed() && !restart.contains(running)) {
				restart.add(running);
			}
		}
		for (int i = 0; i < restart.size(); i++) {
			((Activity) restart.get(i)).recreate();
		}
	}

	public boolean isVideoShowing() {
		return VideoMiniModeController.draw;
	}

	/**
	 * Back in front: type 1 events are allowed again and leaving for an outside screen is over.
	 */
	public void resetFrameState() {
		clearNotifyFlags();
		disableForceNoNotify();
	}

	/**
	 * A screen of another program opens on the user's request: going to the back then posts no
	 * notification.
	 */
	public void onStartExternalActivity() {
		enableForceNoNotify();
	}

	/**
	 * The program goes to the back from activity; with background set the background notification
	 * is posted.
	 */
	public void setFrontState(Activity activity, boolean background) {
		// With background false nothing happens.
		if (background) {
			dispatchBackground(activity, true);
		}
	}

	public void notifyUserLeave(Activity activity, boolean leaveHintEnabled) {
		setFrontState(activity, leaveHintEnabled);
	}

	public void updateNotification() {
		if (notificationManager != null) {
			notificationManager.refreshNotifications();
		}
	}

	/**
	 * Brings home to the front with account.
	 */
	public void switchFrame(Context context, String account) {
		Intent intent = new Intent(context, PadQQHomeActivity.class);
		intent.putExtra("account", account);
		// Goes through startActivityWithFlags, so an existing home instance is reused and receives
		// the new account extra.
		startActivityWithFlags(context, intent);
	}

	public void openFrame(Context context, Intent intent, int roofOpenType) {
		startRoofActivity(context, intent, roofOpenType);
	}

	public void startActivity(Context context, Intent intent, Class activity) {
		// Same call as startFrame.
		startActivityWithRoof(context, intent, activity);
	}

	public void startFrame(Context context, Intent intent, Class activity) {
		startActivityWithRoof(context, intent, activity);
	}

	public void startInRoof(Context context, Intent intent, int roofOpenType) {
		startRoofActivityFromContext(context, intent, roofOpenType);
	}

	/**
	 * A screen hosted in the roof hands its result to the roof, which returns it.
	 */
	public void setActivityResult(Activity activity, Intent data, int resultCode) {
		Activity target = activity.getParent() != null ? activity.getParent() : activity;
		target.setResult(resultCode, data);
	}

	/**
	 * Same object as getDeviceInfo.
	 */
	public DeviceInfo getDisplayInfo() {
		return deviceInfo;
	}

	public Size getScreenSize() {
		// A new Size is built from the current device values on each call.
		return new Size(deviceInfo.getScreenWidth(), deviceInfo.getScreenHeight());
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public UIDataCenter getDataCenter() {
		return dataCenter;
	}
}
