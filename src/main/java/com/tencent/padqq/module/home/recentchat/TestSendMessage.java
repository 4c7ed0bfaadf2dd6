/*
 * A debug helper that keeps sending timestamped text messages over one chat session at random
 * intervals. start launches a SendMessageTask thread. runJob sends and logs one message, then arms
 * a timer with a StartTimerTask that carries the chosen delay. scheduleRetry arms a RetryTask 15
 * seconds out.
 */
package com.tencent.padqq.module.home.recentchat;

import android.content.Context;
import android.text.format.DateFormat;

import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.module.chat.session.Session;
import com.tencent.padqq.utils.QQLog;

import java.util.Date;
import java.util.Random;
import java.util.Timer;

public class TestSendMessage {
	public static final boolean MESSAGEDEBUG = false;
	public static final boolean MESSAGESAVEDEBUG = false;
	public static final boolean MESSAGESAVEDEBUG_GROUP = false;
	private static final String TAG = "TestSendMessage";
	/**
	 * These delays are in seconds; scheduleNextJob multiplies them by 1000 to get milliseconds for
	 * Timer.schedule.
	 */
	private static final long[] TIMES = { 1, 1, 2, 3, 4, 5, 6, 9, 10, 13, 15,
			30, 45, 60, 180, 300, 1200, 1800, 3600, 7200 };
	private Context context = null;
	/**
	 * The counter is static, so every instance in the process shares it.
	 */
	private static int sendCount = 0;
	private String account = null;
	private Timer timer = null;
	private Session session = null;

	public TestSendMessage(Context context , String account) {
		this.account = account;
		this.context = context;
		session = SessionManager.getInstance().getOrCreateSession(account, "123456789", 0);
	}

	final void runJob(long startTime) {
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		// The date and time use the device's locale-specific formats from
		// android.text.format.DateFormat.
		String dateString = DateFormat.getDateFormat(context).format(
				date);
		dateString += " "
				+ DateFormat.getTimeFormat(context).format(date);
		String ss = "TestSendMessage; startTime=" + startTime + "; i = "
				+ sendCount + "; time = " + dateString;
		session.sendText(ss);
		QQLog.d(TAG, "startJob=>" + ss);
		QQLog.logFile("TestSendMessage : startJob=>" + ss, "messageLog");
		sendCount++;
		scheduleNextJob();
	}

	private void scheduleNextJob() {
		// At most one timer stays alive here, because the previous one is cancelled and purged
		// before a new one is created.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		timer = new Timer();
		Random random = new Random(System.currentTimeMillis());
		int nextTimeIndex = random.nextInt(20);
		if (nextTimeIndex >= TIMES.length) {
			nextTimeIndex = 0;
		}
		// Index 13 gives 1000 * 60 = 60000 ms, which is one minute; index 19 gives 7200000 ms,
		// which is two hours.
		long startTime = 1000 * TIMES[nextTimeIndex];
		QQLog.d(TAG, "startTimer startTime = " + startTime);
		timer.schedule(new StartTimerTask(this,startTime), startTime);
	}

	/**
	 * This reuses the current timer when one exists, so a retry is queued beside any pending next
	 * job instead of replacing it.
	 */
	private void scheduleRetry() {
		if (timer == null) {
			timer = new Timer();
		}
		Random random = new Random(System.currentTimeMillis());
		timer.schedule(new RetryTask(this), 15000);
	}

	public void start() {
		Thread t = new Thread(new SendMessageTask(this));
		t.setName("TestSendMessage");
		t.start();
	}
}
