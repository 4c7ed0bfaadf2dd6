/*
 * Groups incoming chat messages by conversation for one account and decides when to ring, vibrate
 * and post system notifications. onNewMessages picks a play environment from the muted flag, the
 * keyguard state and whether NotificationActivity is the top activity. It then filters messages by
 * troop type and per-conversation settings, records them through addMessage and alerts through
 * showNotification. notificationGroups is the shared state: getNotificationItems reads it,
 * removeGroup trims it and clearAll empties it. The constructor registers a broadcast receiver
 * that release unregisters.
 */
package com.tencent.padqq.global;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Pair;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.NotificationActivity;
import com.tencent.padqq.activity.PadQQRoofActivity;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.ns.NotificationItem;
import com.tencent.padqq.module.ns.QQNotification;
import com.tencent.padqq.module.settings.TroopMsgSettingsManager;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class QQNotificationManager {
	public static final String TAG = "QQNotificationManager";
	public static final String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
	public static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";

	public static final String ACTION_NOTIFICATION_CLEAR 				= "com.tencent.padqq.action.NOTIFICATION_CLEAR";
	public static final String ACTION_BACK_NOTIFICATION_SHOW 			= "com.tencent.padqq.action.SHOW_BACK_NOTIFICATION";
	public static final String ACTION_BACK_NOTIFICATION_CANCEL 			= "com.tencent.padqq.action.CANCEL_BACK_NOTIFICATION";
	
	public static final String ACTION_NOTIFICATION_RECEVICE 			= "com.tencent.padqq.action.NOTIFICATION_RECEVICE";
	
	
	/**
	 * Chosen in onNewMessages: the first two when muted, locked or NotificationActivity is on top
	 * (notificationWithLock picks between them), the third otherwise. Only the first two make
	 * showNotification skip conversations already listed.
	 */
	public static final int RING_PLAY_ENVI_STRONG_NOTIFICATION  = 1;
	public static final int RING_PLAY_ENVI_NOTIFICATION 		= 2;
	public static final int RING_PLAY_ENVI_QQINSIDE 			= 3;

	/**
	 * updateVibration posts this 900 ms after starting a vibration; pending copies are removed
	 * first, so only the newest one stays queued.
	 */
	private static final int MSG_VIBRATOR_STOP = 1101;

	private static final String NOTIFICATION_ACTIVITY_CLASSNAME = "com.tencent.padqq.activity.NotificationActivity";
	/**
	 * onNewMessages trims notificationGroups to this many entries, and getNotificationItems
	 * returns at most this many items.
	 */
	private static int NOTIFICATION_MAX_SIZE = 3;
	
	 /**
     * vibrator mode
     */
    static final long[] VIBRATOR_PATTERN = {100, 200, 200, 100, 200, 100};
	
	/**
	 * When true, onNewMessages uses a notification environment and isNotificationActive reports
	 * true.
	 */
	boolean muted = false;

	/**
	 * Holds Pair(NotificationKey, Vector of QQMessage). Index 0 is the conversation that most
	 * recently got a message, and each inner Vector is newest first.
	 */
	private Vector notificationGroups = new Vector();

	/**
	 * The last message with raw type 0x20C and extra flag 1 that shouldNotifyMessage let through;
	 * any other message resets it to null.
	 */
	private QQMessage lastNotifyMessage;

	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
	
	private QQNotification notification;
	
	private String account;
	
	private KeyguardManager keyguardManager;
	
	Vibrator vibrator = null;

	Handler handler = new NotificationHandler(this);
	
	private NotificationActivity notificationActivity;
	
	QQAppProxy appProxy = (QQAppProxy)MultiProcessApp.app;
	
	/**
	 * Registers screenReceiver for screen on/off and the three app actions; the registration stays
	 * active until release is called.
	 */
	public QQNotificationManager(String account) {
		this.account = account;
		keyguardManager = (KeyguardManager) appProxy.getApplication().getSystemService(
				Context.KEYGUARD_SERVICE);
		
		notification = new QQNotification(appProxy.getApplication(), account);

		IntentFilter picIf = new IntentFilter();
		picIf.addAction(ACTION_SCREEN_OFF);
		picIf.addAction(ACTION_SCREEN_ON);
		picIf.addAction(ACTION_NOTIFICATION_CLEAR);
		picIf.addAction(ACTION_BACK_NOTIFICATION_SHOW);
		picIf.addAction(ACTION_BACK_NOTIFICATION_CANCEL);
		appProxy.getApplication().registerReceiver(screenReceiver, picIf);
	}

	

	/**
	 * A null param changes nothing. With vibration on, the repeat index is 5 (length - 1), so the
	 * pattern repeats from its last entry until cancelled. With vibration off, the vibrator is
	 * cancelled and dropped, and it is fetched again the next time vibration is enabled.
	 */
	private void updateVibration(LoginParam param) {
		if(param != null) {
			if(param.vibration) {
				if(vibrator == null) {
					vibrator = (Vibrator) appProxy.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
				}			
				vibrator.vibrate(VIBRATOR_PATTERN, VIBRATOR_PATTERN.length - 1);
				
				// The message is obtained before removeMessages, which clears only queued copies,
				// so this new one is still sent.
				Message msg = handler.obtainMessage(MSG_VIBRATOR_STOP);
				handler.removeMessages(MSG_VIBRATOR_STOP);
				handler.sendMessageDelayed(msg, 900);
			} else {
				if(vibrator != null) {
					vibrator.cancel();
					vibrator = null;
				}
			}
		}
	}
	
	/**
	 * Puts the message at the head of its conversation group and moves that group to the front.
	 * 
	 * @param message
	 */
	private void addMessage(QQMessage message) {
		if (message == null) {
			return;
		}

		boolean found = false;
		for (int i = 0; i < notificationGroups.size(); i++) {
			Pair group = (Pair) notificationGroups.get(i);
			// Only friendUin is compared here, while removeGroup also compares troopType.
			if (((NotificationKey) group.first).friendUin.equals(message
					.getFriendUin())){
				Vector vector = ((Vector) group.second);
				vector.add(0,message);
				found = true;
				
				// Example: the groups are [A, B, C] and a message arrives for C. It goes to the
				// head of C's Vector, and the groups become [C, A, B].
				if(i != 0) {
					notificationGroups.remove(i);
					notificationGroups.add(0,group);
				}

				break;
			}
				
		}

		// A new group takes its troopType from this first message and goes to the front.
		if (!found) {
			Vector vector = new Vector();
			vector.add(message);
			Pair group = new Pair(
					new NotificationKey(this,message.getFriendUin(), message
							.getTroopType()), vector);
			notificationGroups.add(0,group);
		}
	}
	
	void handleBroadcast(Intent intent){
		// Only when the system-bar icon is enabled are the groups and system notifications cleared
		// before the intent-based notification is posted.
		if(QQAppProxy.QQCore.getLoginParam(account).qqIconInSystemBar){
			clearAll();
			notification.notifyWithIntent(intent);
		}
	}
	
	/**
	 * Vibrates and plays the message ringtone unless the ringer is silent or the message is suppressed.
	 */
	private void showNotification(final QQMessage msg,final boolean showNotification, int playEnvironment) {

		// These early returns come before shouldNotifyMessage, so a suppressed message here never
		// updates lastNotifyMessage.
		if(appProxy.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
			return;
		
		if(ToolUtils.isVideoMessage(msg))
			return;
		// shouldNotifyMessage changes lastNotifyMessage, so it runs only when showNotification is
		// true.
		if (showNotification && shouldNotifyMessage(msg)) {
			
			boolean playSound;
			// The match ignores case. In the per-message loop of onNewMessages, addMessage runs
			// after this call. The first message of a new conversation therefore rings, and a
			// second one in the same batch finds the group and stays silent.
			if (playEnvironment == RING_PLAY_ENVI_STRONG_NOTIFICATION || playEnvironment == RING_PLAY_ENVI_NOTIFICATION) {
				// only alert for a conversation that is not already listed
				playSound = true;
				Iterator it = notificationGroups.iterator();
				Pair pair;
				while(it.hasNext()){
					pair = (Pair)it.next();
					if(pair != null && ((NotificationKey)pair.first).friendUin.equalsIgnoreCase(msg.getFriendUin())){
						playSound = false; 
					}
				}		
			} else {
				// Inside the app, the decision is left to GlobalFrameManager, keyed by troop type,
				// conversation and sender.
				playSound = GlobalFrameManager.getInstance().canShowNotification(msg.getTroopType(), msg.getFriendUin(), msg.getSenderUin());
			}

			LoginParam param = QQAppProxy.QQCore.getLoginParam(account);
			if (playSound) {
				
				updateVibration(param);
				
				// loginSilence mutes only the ringtone; vibration already ran in updateVibration.
				boolean muteRingtone = param.loginSilence;
				
				if (!muteRingtone) {
					int ringtoneId = R.raw.chat_msg;
					if(String.valueOf(10000).equals(msg.getFriendUin())){
						ringtoneId = R.raw.gtalk_chat_msg;
					}
					appProxy.playRingtone(ringtoneId,false);
					            
				}
			}
		}
	}

	/**
	 * Handles newly received messages; how the user is notified depends on whether
	 * the screen is locked, the notification activity is on top or the app is in the background.
	 * 
	 * @param msgs
	 */
	public void onNewMessages(ArrayList msgs) {
		
		int playEnvironment;

		// A null or empty batch does nothing.
		if(msgs == null || msgs.size() <= 0)
			return ;
			
		// Example: with the screen locked and notificationWithLock set, the environment is STRONG.
		// Unlocked, not muted and with another activity on top, it is QQINSIDE.
		if (muted || isKeyguardLocked() || isNotificationActivityOnTop()) {
			if (QQAppProxy.QQCore.getLoginParam(account).notificationWithLock) {
				playEnvironment = RING_PLAY_ENVI_STRONG_NOTIFICATION;
			} else {
				playEnvironment = RING_PLAY_ENVI_NOTIFICATION;
			}			
		} else {
			playEnvironment = RING_PLAY_ENVI_QQINSIDE;
		}

		// The first pass only decides whether any message qualifies. notifyDiscussion becomes true
		// if any troop-type-2000 message has enableNotifyMessage == 1. After that, the second pass
		// adds every troop-type-2000 message in the batch.
		if (RING_PLAY_ENVI_STRONG_NOTIFICATION == playEnvironment) {
			boolean playSound = false;
			boolean notifyDiscussion = false;

			for (int i = 0; i < msgs.size(); i++) {
				QQMessage msg = (QQMessage) msgs.get(i);

				if (msg.getTroopType() == 0
						|| msg.getTroopType() == 1000
						|| msg.getTroopType() == 1001
						|| msg.getTroopType() == 1003) {
					playSound = true;
				} else if (msg.getTroopType() == 1
						&& TroopMsgSettingsManager.getInstance(account).isTroopNotifyEnabled(account, msg.getFriendUin())) {
					playSound = true;
				} else if (msg.getTroopType() == 2000) {
					DiscussionInfo dInfo = QQAppProxy.QQCore.getDBData(account).getDiscussionInfo(msg.getFriendUin());
					if (dInfo != null && 1 == dInfo.enableNotifyMessage) {
						notifyDiscussion = true;
						playSound = true;
					}
				}
			}

			if (playSound) {
				// Only the batch's last message drives sound and vibration on this path.
				showNotification((QQMessage) msgs.get(msgs.size() - 1), true,
						RING_PLAY_ENVI_STRONG_NOTIFICATION);

				for (int i = 0; i < msgs.size(); i++) {
					QQMessage msg = (QQMessage) msgs.get(i);
					if (msg.getTroopType() == 0
							|| msg.getTroopType() == 1000
							|| msg.getTroopType() == 1001
							|| msg.getTroopType() == 1003) {

						addMessage(msg);
					} else if (msg.getTroopType() == 1
							&& TroopMsgSettingsManager.getInstance(account).isTroopNotifyEnabled(account, msg.getFriendUin())) {

						addMessage(msg);
					}else if (msg.getTroopType() == 2000 && notifyDiscussion) {
						addMessage(msg);
					}
				}
				// With the screen off, any open NotificationActivity is deactivated, finished and
				// forgotten before all system notifications are replaced by forwardToFrame.
				boolean isScreenOn = ((PowerManager) appProxy.getApplication().getSystemService(
						Context.POWER_SERVICE)).isScreenOn();
				if(notificationActivity != null && !isScreenOn){
					notificationActivity.setActive(false);
					notificationActivity.finish();
					notificationActivity = null;
				}
				notification.cancelAllNotifications();
				notification.forwardToFrame(appProxy.getApplication(), account);
			}

		} else {
			boolean playSound = false;

			boolean squickBackground = GlobalFrameManager.getInstance()
					.shouldNotifyModem();
			// This branch is reached only for QQINSIDE while shouldNotifyModem is false. It alerts
			// once for the last message and leaves notificationGroups untouched.
			if (!squickBackground && RING_PLAY_ENVI_NOTIFICATION != playEnvironment) {
				showNotification((QQMessage) msgs.get(msgs.size() - 1), true, RING_PLAY_ENVI_QQINSIDE);
			} else {
				for (int i = 0; i < msgs.size(); i++) {
					QQMessage msg = (QQMessage) msgs.get(i);
					// Each message is judged alone; playSound tells after the loop whether any was.
					boolean earlierSound = playSound;
					playSound = false;

					if (msg.getTroopType() == 0
							|| msg.getTroopType() == 1000
							|| msg.getTroopType() == 1001
							|| msg.getTroopType() == 1003) {
						playSound = true;
					} else if (msg.getTroopType() == 1
							&& TroopMsgSettingsManager.getInstance(account).isTroopNotifyEnabled(account, msg.getFriendUin())) {
						playSound = true;
					}else if (msg.getTroopType() == 2000) {
						DiscussionInfo dInfo = QQAppProxy.QQCore.getDBData(account).getDiscussionInfo(msg.getFriendUin());
						if (dInfo != null  && 1 == dInfo.enableNotifyMessage) {
							playSound = true;
						}
					} 

					if (playSound) {
						showNotification(msg, true, RING_PLAY_ENVI_NOTIFICATION);
						addMessage(msg);
					}
					// Example: the batch is [ok, filtered]. The flag ends true after the first
					// message, is reset to false for the second, and is restored here, so the work
					// after the loop still runs.
					playSound |= earlierSound;
				}

				if (playSound) {
					// only keep the latest 3 sections
					int groupsCount = notificationGroups.size();
					// Example: with 5 groups and a cap of 3, i runs from 4 down to 3, so the two
					// oldest conversations are removed and their system notifications cancelled.
					if (groupsCount > (NOTIFICATION_MAX_SIZE)) {
						for (int i = groupsCount - 1; i > NOTIFICATION_MAX_SIZE - 1; i--) {
							Pair pair = (Pair) notificationGroups.get(i);
							removeGroup(
									((NotificationKey) pair.first).troopType,
									((NotificationKey) pair.first).friendUin
									);
						}
					}

					cancelRunningNotification();
					// After the running-in-background notification is cancelled, one message
					// notification is posted for each item the GlobalFrameManager's notification
					// manager returns.
					Vector items = GlobalFrameManager.getInstance().getNotificationManager().getNotificationItems();
					for (int i = 0; i < items.size(); i++) {
						NotificationItem item = (NotificationItem) items.get(i);
						notification.notifyMessage(account,item.getMessage());
					}
				}

			}
		}
	}
	
	public void clearAll(){
		notification.cancelAllNotifications();
		notificationGroups.clear();
	}

	/**
	 * Suppresses repeated notifications for consecutive 0x20C messages with extra flag 1 from the same sender.
	 */
	private boolean shouldNotifyMessage(QQMessage msg) {
		// Example of suppression: A (0x20C, flag 1) returns true and is stored. A again returns
		// false. B (0x20C, flag 1) returns true and replaces A. Any other message returns true and
		// clears the record.
		boolean result = true;
		if (lastNotifyMessage == null) {
			if (msg.getRawMsgType() == 0x20C && msg.getExtraFlag() == 1) {
				lastNotifyMessage = msg;
			}
		} else {
			if (msg.getRawMsgType() == 0x20C && msg.getExtraFlag() == 1) {
				if (!lastNotifyMessage.getSenderUin().equals(msg.getSenderUin())) {
					lastNotifyMessage = msg;
				} else {
					result = false;
				}
			} else {
				lastNotifyMessage = null;
			}
		}
		return result;
	}

	private boolean isNotificationActivityOnTop() {
		ActivityManager am = (ActivityManager) appProxy.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		if(am != null) {
			// Only the top task's top activity is compared, by full class name. The method returns
			// false if the service or task list is unavailable.
			List<android.app.ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(1);
			if(infos != null && !infos.isEmpty()) {
				ActivityManager.RunningTaskInfo currentTopActivity = infos.get(0);
				ComponentName cn = currentTopActivity.topActivity;
				QQLog.d(TAG, "pkg:"+cn.getPackageName());
				QQLog.d(TAG, "cls:"+cn.getClassName());
				if(cn != null &&  cn.getClassName().equals(NOTIFICATION_ACTIVITY_CLASSNAME)) {
					return true;
				}
			}
		}
		
		return false;
	}

	private boolean isKeyguardLocked() {
		// True while the keyguard is shown or input is restricted by it.
		return keyguardManager.inKeyguardRestrictedInputMode();
	}
	
	/**
	 * Pairs with the registration in the constructor; both the home screen's end and the
	 * application's end release, and a receiver can be unregistered only once.
	 */
	public void release(){
		// Setting the field to null turns later calls into no-ops.
		if (screenReceiver != null) {
			appProxy.getApplication().unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}
	
	/**
	 * Removes the first group matching both friendUin and type. The system notification for
	 * friendUin is cancelled even when no group matched.
	 */
	public void removeGroup(int type,String friendUin){
				
		for(int i=0;i<notificationGroups.size();i++){
			Pair pair = (Pair)notificationGroups.get(i);			
			if(((NotificationKey)pair.first).friendUin.equals(friendUin)&&((NotificationKey)pair.first).troopType==type){
				((Vector)pair.second).clear();
				notificationGroups.remove(i);
				break;
			}			
		}
		notification.cancelMsgNotification(friendUin);
	}
	
	public void clearForContext(Context context){
		// Does nothing unless the system-bar icon is enabled; otherwise it clears everything and
		// posts a notification built from the context.
		if(QQAppProxy.QQCore.getLoginParam(account).qqIconInSystemBar){
			clearAll();
			notification.notifyFromActivity(context);
		}
	}
	
	public void clearForIntent(Intent intent){
		// Same gate as clearForContext, but the replacement notification is built from the intent.
		if(QQAppProxy.QQCore.getLoginParam(account).qqIconInSystemBar){
			clearAll();
			notification.notifyFromIntent(intent);
		}
	}
	
	public void setNotificationActivity(NotificationActivity notificationAct){
		this.notificationActivity = notificationAct;
	}
	
	public void onActivityChanged(Context context) {
		// Unlike the clearFor methods, this clears without checking qqIconInSystemBar. The open
		// type comes from the context's activity class.
		int type = PadQQRoofActivity.getRoofSurportId(context.getClass());
		clearAll();
		notification.notifyWithOpenType(account,type);
	}
	
	public Vector getNotificationItems() {
		Vector result = new Vector();
		// Example: groups with 4, 0 and 2 messages yield two items, (newest, 4) and (newest, 2);
		// empty groups are skipped, and there are never more than NOTIFICATION_MAX_SIZE items.
		for (int i = 0; i < notificationGroups.size()
				&& i < NOTIFICATION_MAX_SIZE; i++) {
			Pair group = (Pair) notificationGroups.get(i);
			if (group.second != null && ((Vector) group.second).size() > 0) {
				result.add(new NotificationItem((QQMessage) ((Vector) group.second)
						.get(0), ((Vector) group.second).size()));
			}
		}

		return result;
	}

	public int getNotificationCount() {
		// Counts all groups, which can exceed NOTIFICATION_MAX_SIZE between additions and
		// trimming.
		return notificationGroups.size();
	}
	
	public boolean isNotificationActive() {
		
		boolean locked = isKeyguardLocked();
		boolean squickBackground = GlobalFrameManager.getInstance()
				.shouldNotifyModem();
		boolean onActivityTop = isNotificationActivityOnTop();
		// Unlike the environment choice in onNewMessages, this also counts shouldNotifyModem.
		return muted || locked || squickBackground || onActivityTop;
		
	}
	
	public void refreshNotifications(){
		// Notifications are reposted only when shouldNotifyModem holds, and existing ones are not
		// cancelled first.
		if (GlobalFrameManager.getInstance().shouldNotifyModem()){
			Vector items = GlobalFrameManager.getInstance().getNotificationManager().getNotificationItems();
			for (int i = 0; i < items.size(); i++) {
				NotificationItem item = (NotificationItem) items.get(i);
				notification.notifyMessage(account,item.getMessage());
			}
		}
	}
	
	public void cancelRunningNotification() {
		// Cancels only the running-in-background notification for this account; message
		// notifications stay.
		notification.cancelNotification(account, QQNotification.NOTIFICATION_ID_RUNNING_IN_BACKGROUND);
	}
}
