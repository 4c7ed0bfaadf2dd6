/*
 * Queues in-app message banners for one account and shows them one at a time on the front
 * PadQQActivityBase. Incoming messages are filtered and merged per chat (troop type plus friend
 * uin) into pendingMessages. The constructor starts a worker thread; lock is notified when nothing
 * is shown, and a Timer task is scheduled MAX_TIME ms after each display. showNextMessage takes
 * the head of the queue, or hides the bar and clears isDisplaying when the queue is empty.
 */
package com.tencent.padqq.global;

import android.app.Activity;

import com.tencent.padqq.activity.PadQQActivityBase;
import com.tencent.padqq.module.chat.session.QQMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class QQInsideNotifyManager {

	private static final String TAG = "QQInsideNotifyManager";
	/**
	 * Display time in milliseconds before the timer task fires.
	 */
	private static int MAX_TIME = 4000;
	/**
	 * Waiting messages, at most one per chat; guarded by lock.
	 */
	ArrayList pendingMessages = new ArrayList();
	private QQMessage lastMessage = null;
	//是否有messageShow在显示中
	boolean isDisplaying = false;
	byte[] lock = new byte[0];

	// 是否禁用
	boolean disabled = false;

	Timer timer = null;

	private String account = null;


	public QQInsideNotifyManager(String account) {
		this.account = account;
		startWorkerThread();
	}

	/**
	 * Accepts only messages with text or raw type 2000 or 524, for this account, while not
	 * disabled. A message for the chat already on screen refreshes the display. Any other message
	 * replaces that chat's queued entry in place, keeping its position, or is appended.
	 */
	private void enqueueMessage(QQMessage msg) {
		if (msg != null
				&& (msg.getMsg() != null
						|| msg.getRawMsgType() == 2000
						|| msg.getRawMsgType() == 524)
				&& !disabled
				&& msg.getSelfUin().equalsIgnoreCase(this.account)) {
			synchronized (lock) {
				if (!isSameMessage(msg)) {
					boolean add = true;
					for (int i = 0; i < pendingMessages.size(); i++) {
						QQMessage m = (QQMessage) pendingMessages.get(i);
						if ((m.getTroopType() == msg.getTroopType())
								&& m.getFriendUin().equalsIgnoreCase(
										msg.getFriendUin())) {
							pendingMessages.remove(i);
							pendingMessages.add(i, msg);
							add = false;
							break;
						}
					}
					if (add) {
						pendingMessages.add(msg);
					}
					// While a banner is shown, no thread waiting on lock is woken.
					if (!isDisplaying) {
						lock.notify();
					}
				}else{
					// isDisplaying is always true here, because isSameMessage requires it, so the
					// timer restarts.
					showMessage(msg, isDisplaying);
				}
			}
		}
	}

	final void showMessage(QQMessage msg, boolean updateTimer) {
		displayMessage(msg, updateTimer);
		if (updateTimer) {
			scheduleTimer();
		}
	}

	/**
	 * lastMessage is recorded even when nothing can be shown. A null message or updateTimer false
	 * hides the bar; otherwise the activity receives the message.
	 */
	private void displayMessage(QQMessage msg, boolean updateTimer) {
		lastMessage = msg;
		if (GlobalFrameManager.getInstance().isActive()) {
			PadQQActivityBase activity = null;
			Activity ac = GlobalFrameManager.getInstance().getActivity();
			if (ac instanceof PadQQActivityBase) {
				activity = (PadQQActivityBase) ac;
			}
			if (activity == null) {
				return;
			}
			if (!activity.isMainContentEnabled()) {
				return;
			}
			if (msg == null || !updateTimer) {
				activity.hideBottomBar();
			} else {
				activity.onNewMessage(msg);
			}
		}
	}

	private boolean isSameMessage(QQMessage msg) {
		boolean flag = false;
		if (msg != null && lastMessage != null) {
			int troopType = msg.getTroopType();
			String uin = msg.getFriendUin();
			if (isDisplaying && lastMessage.getTroopType() == troopType
					&& lastMessage.getFriendUin().equalsIgnoreCase(uin)) {
				flag = true;
			}
		}
		return flag;
	}

	private void startWorkerThread() {
		Thread inTimeThread = new Thread(new InsideNotifyWorker(this));
		inTimeThread.setName("QQInsideNotifyManager");
		inTimeThread.start();
	}

	/**
	 * Only one expiry is pending at a time. A cancelled Timer cannot be reused, hence the new
	 * instance.
	 */
	private void scheduleTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		timer = new Timer();
		try {
			timer.schedule(new InsideNotifyTimerTask(this), MAX_TIME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With an empty queue, clears isDisplaying, hides the bar and wakes a thread waiting on lock.
	 * Otherwise the head is shown with the current isDisplaying flag and a fresh timer starts.
	 */
	public void showNextMessage() {
		synchronized (lock) {
			if (pendingMessages.isEmpty()) {
				isDisplaying = false;
				showMessage(null, isDisplaying);
				lock.notify();
			} else {
				showMessage((QQMessage) pendingMessages.remove(0), isDisplaying);
				scheduleTimer();
			}
		}
	}

	/**
	 * Keeps only the newest message per chat, then enqueues the kept ones in their original order.
	 * Example: [A1, B1, A2] scanned from the end gives filterList [A2, B1], then B1 is enqueued
	 * before A2.
	 */
	public void addMessages(List msgs) {
		if (msgs != null && msgs.size() > 0 && !disabled) {
			int size = msgs.size();
			List filterList = new ArrayList();
			for (int i = size - 1; i >= 0; i--) {
				QQMessage msg = (QQMessage) msgs.get(i);
				if (msg != null) {
					boolean add = true;
					for (int j = 0; j < filterList.size(); j++) {
						QQMessage m = (QQMessage) filterList.get(j);
						if (m != null) {
							int troopType = msg.getTroopType();
							String uin = msg.getFriendUin();
							if ((m.getTroopType() == troopType)
									&& (m.getFriendUin().equalsIgnoreCase(uin))) {
								add = false;
								break;
							}
						}
					}
					if (add) {
						filterList.add(msg);
					}
				}
			}
			size = filterList.size();
			for (int k = size - 1; k >= 0; k--) {
				enqueueMessage((QQMessage) filterList.get(k));
			}
		}

	}

	public void cancelTimer() {
		synchronized (lock) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			// Clearing lastMessage makes the next message for the same chat go to the queue
			// instead of refreshing the display.
			lastMessage = null;
		}
	}

	/**
	 * While disabled stays true, enqueueMessage and addMessages ignore all input. Also drops the
	 * queue, hides the bar and wakes a thread waiting on lock.
	 */
	public void disable() {
		synchronized (lock) {
			disabled = true;
			isDisplaying = false;
			lastMessage = null;
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			synchronized (lock) {
				pendingMessages.clear();
				showMessage(null, false);
				lock.notify();
			}
		}
	}

}
