/*
 * Drives QQNotificationManager through the process-wide GlobalFrameManager with batches of
 * QQMessage built from MessageRecord, then reads the outcome from Robolectric's notification and
 * vibrator shadows and from the app's ringPlayer field. The account "10001" ties everything
 * together: the manager's init, each message's selfuin and the LoginParam whose silence and
 * vibration flags set() rewrites before a batch. @After releases the manager and clears the
 * singletons, so each test starts as a new process with no shown conversations.
 */
package com.tencent.padqq.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.settings.TroopMsgSettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * How new messages reach the status bar while the program is in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class QQNotificationManagerTest {

	/**
	 * Fetched from the singleton after initNotificationManager and released in endProcess.
	 */
	private QQNotificationManager manager;

	@Before
	public void inTheBackground() {
		// the device plays the ring sounds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Init must come before getNotificationManager. Every message and setting below uses the
		// account 10001.
		GlobalFrameManager.getInstance().initNotificationManager(RuntimeEnvironment.getApplication(), "10001");
		manager = GlobalFrameManager.getInstance().getNotificationManager();
	}

	@After
	public void endProcess() {
		manager.release();
		// Clearing the static instances makes the next getInstance build fresh objects, so the
		// shown conversations and the troop settings of one test do not carry into the next.
		ReflectionHelpers.setStaticField(GlobalFrameManager.class, "instance", null);
		ReflectionHelpers.setStaticField(TroopMsgSettingsManager.class, "mManager", null);
	}

	/**
	 * frienduin and senderuin are both the sender, so each sender is its own conversation. The
	 * tests pass type 1 for troop messages, and time is in whole seconds.
	 */
	private static QQMessage message(String from, int type, String text) {
		MessageRecord r = new MessageRecord();
		r.selfuin = "10001";
		r.frienduin = r.senderuin = from;
		r.istroop = type;
		r.msg = text;
		r.time = System.currentTimeMillis() / 1000;
		return new QQMessage(r);
	}

	private void arrive(QQMessage... messages) {
		ArrayList list = new ArrayList();
		for (QQMessage m : messages)
			list.add(m);
		manager.onNewMessages(list);
	}

	/**
	 * The tests compare these titles with sender uins, so a notification's title is expected to be
	 * its conversation's uin.
	 */
	private static List<String> titles() {
		List<String> titles = new ArrayList<String>();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		return titles;
	}

	private static boolean vibrating() {
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	private static boolean ringing() {
		// The ring player is a private field of the app object, read by reflection. Null means
		// nothing has rung in this process yet.
		MediaPlayer ring = ReflectionHelpers.getField(MultiProcessApp.app, "ringPlayer");
		return ring != null && ring.isPlaying();
	}

	private static void set(boolean silent, boolean vibration) {
		// Read, change and save: the manager picks up the new flags from the stored parameters
		// when the next batch arrives.
		LoginParam param = QQAppProxy.QQCore.getLoginParam("10001");
		param.loginSilence = silent;
		param.vibration = vibration;
		QQAppProxy.QQCore.saveLoginParam("10001", param);
	}

	@Test
	public void aNewConversationRingsAndVibratesPerTheSettings() {
		set(true, false);
		arrive(message("20001", 0, "one"));
		assertFalse(ringing());
		assertFalse(vibrating());

		set(false, true);
		arrive(message("20002", 0, "two"));
		assertTrue(ringing());
		assertTrue(vibrating());
		// The first conversation arrived silently and still keeps its notification next to the
		// second one.
		assertEquals("[20001, 20002]", String.valueOf(titles()));
	}

	@Test
	public void eachMessageOfABatchIsJudgedOnItsOwnConversation() {
		set(true, false);
		arrive(message("20001", 0, "one"));
		set(false, true);
		// a new conversation rings, though the batch ends with one already shown
		arrive(message("20002", 0, "two"), message("20001", 0, "one again"));
		assertTrue(ringing());
	}

	@Test
	public void onlyTheNewestThreeConversationsAreShown() {
		// Four conversations arrive in one batch. The oldest, 20001, is dropped, and the count the
		// manager reports matches the three that are shown.
		arrive(message("20001", 0, "a"), message("20002", 0, "b"), message("20003", 0, "c"), message("20004", 0, "d"));
		List<String> titles = titles();
		assertEquals(3, titles.size());
		assertFalse(titles.contains("20001"));
		assertEquals(3, manager.getNotificationCount());
	}

	@Test
	public void aTroopMessageIsShownOnlyWhenTheTroopsNoticesAreOn() {
		// Troop notices start off, so only the personal conversation gets a notification.
		arrive(message("20001", 0, "hi"), message("3000001", 1, "troop says"));
		assertEquals("[20001]", String.valueOf(titles()));

		// Turning the troop's notices on through the settings singleton lets its next message
		// through. The titles list is the assertion's failure message.
		TroopMsgSettingsManager.getInstance("10001").onNotifyChanged("3000001", true);
		arrive(message("3000001", 1, "troop says again"));
		assertTrue(String.valueOf(titles()), titles().contains("3000001"));
	}
}
