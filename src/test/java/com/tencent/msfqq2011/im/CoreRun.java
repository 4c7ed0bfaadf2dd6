/*
 * start resets StubServer, sets up MobileQQService through Robolectric and returns
 * QQAppProxy.QQCore, so tests drive the same core object the app uses. stop and await idle the
 * main looper by hand every 50 ms, so posted work runs while the core's and server's threads work.
 * Call start before a test's work and stop after it.
 */
package com.tencent.msfqq2011.im;

import static org.junit.Assert.assertTrue;

import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseApplication;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The client core as the app builds it (QQAppProxy.QQCore) with its local service running, against a fresh server
 * stand-in loaded from its data file.
 */
final class CoreRun {

	static MsfQQ start() {
		StubServer.reset();
		Robolectric.setupService(MobileQQService.class);
		return QQAppProxy.QQCore;
	}

	/**
	 * Lets the core's work settle (no traffic for half a second), then closes the accounts' databases, which stay
	 * open across tests otherwise, and leaves a fresh server to the next test.
	 */
	static void stop(MsfQQ core) throws Exception {
		long last = -1;
		// quiet counts polls in a row in which count[2] + count[3] has not changed, and 10 such
		// polls of 50 ms each make up the half second. After 200 polls, about 10 s, it stops
		// waiting either way.
		for (int quiet = 0, i = 0; quiet < 10 && i < 200; i++) {
			long[] count = BaseApplication.getCurrentDataCount(false);
			quiet = count[2] + count[3] == last ? quiet + 1 : 0;
			last = count[2] + count[3];
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		for (String uin : new String[] { "10001", "10002", "10003" }) {
			core.clearAccount(uin);
		}
		StubServer.reset();
	}

	static void logIn(MsfQQ core, String uin, String password) throws Exception {
		// The password is sent as the MD5 digest of its UTF-8 bytes, not as text.
		core.getServiceHelper().changeUinAndLogin(uin, MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")), 15000, false, 0);
	}

	/** Logs the account in and waits until its friend list is stored (one log-in at a time, as the app does). */
	static DBData logInAndWait(MsfQQ core, String uin, String password, String friend) throws Exception {
		logIn(core, uin, password);
		final DBData db = core.getDBData(uin);
		// The account counts as logged in once the given friend's row can be read from its store.
		await(uin + " logged in", () -> db.getFriends(friend) != null);
		return db;
	}

	/** Keeps the replies a request gets. */
	static final class Replies extends BaseActionListener {
		final List<FromServiceMsg> got = new ArrayList<FromServiceMsg>();

		public synchronized void onActionResult(FromServiceMsg msg) {
			got.add(msg);
		}

		synchronized boolean succeeded() {
			// Only the last reply counts: no replies at all, or a last reply whose resultCode is
			// not CODE_SUCCESS, gives false. Both methods share the lock, so replies added on
			// another thread are visible to the test thread.
			return !got.isEmpty() && got.get(got.size() - 1).resultCode == FromServiceMsg.CODE_SUCCESS;
		}
	}

	/** The texts of a conversation's stored messages, oldest first. */
	static String texts(DBData db, int type, String uin) {
		List<String> texts = new ArrayList<String>();
		// Ordering by time and then _id keeps messages with equal times in insertion order; a null
		// result gives [].
		List records = db.queryMessageList(type, uin, 0, 0, null, null, "time,_id");
		for (Object r : records == null ? new ArrayList() : records) {
			texts.add(((com.tencent.msfqq2011.im.struct.MessageRecord) r).msg);
		}
		return texts.toString();
	}

	/** Runs the main looper while the core's and the server's threads work, until done holds (or fails after 20 s). */
	static void await(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Boolean.TRUE.equals treats a null answer as not done yet, and an exception from done
		// propagates immediately.
		while (!Boolean.TRUE.equals(done.call())) {
			// The deadline is checked before each wait, so a failure names the condition that
			// never came true.
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}
}
