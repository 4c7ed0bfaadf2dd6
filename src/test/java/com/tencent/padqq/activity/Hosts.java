/*
 * Shared steps for the activity tests, driving AppHost as a user would. freshDevice clears the
 * stub server and the static session and database caches before a start, and logIn and restart
 * return a host on a known screen. await polls a condition while letting the app's looper and
 * threads run; every step that waits on the server or a background thread needs it.
 */
package com.tencent.padqq.activity;

import static org.junit.Assert.assertTrue;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.host.AppHost;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Steps of the settings-area and people-screen tests through the app as it runs: start, log in, start again.
 */
final class Hosts {

	/** Starts the app and logs the account in at the log-in screen; returns on its home screen. */
	static AppHost logIn(String account, String password, boolean automatic) throws Exception {
		AppHost host = new AppHost();
		host.start();
		host.type("account", account);
		host.type("password", password);
		if (automatic)
			host.tap("nb_auto_login");
		host.tap("login");
		// Home counts as reached only once its title view is found, not just when the activity is
		// on top, so later taps find the home views.
		await(host, () -> host.top() instanceof PadQQHomeActivity && host.find("titleTextView") != null);
		return host;
	}

	/**
	 * Before a start: the server stand-in from its data file again, and no sessions or open databases left by an
	 * earlier test's process.
	 */
	static void freshDevice() {
		StubServer.reset();
		// These statics live on across tests in the same JVM; left as they are, a new start would
		// reuse the last test's session and open database helpers.
		ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DBData.class, "dbHelpMap", new java.util.HashMap());
	}

	/** The process ends and the app starts again on the same device. */
	static AppHost restart() {
		AppHost.endProcess();
		// Runs onCreate again on the same application, as a new process would.
		RuntimeEnvironment.getApplication().onCreate();
		AppHost host = new AppHost();
		host.start();
		return host;
	}

	/** Lets the app work (main looper and its threads) until the condition holds, at most 10 s. */
	static void await(AppHost host, Callable<Boolean> condition) throws Exception {
		// 200 tries of 50 ms make the 10 s limit, and each pass settles the host so queued work
		// moves on.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			host.settle();
		}
		// The condition is checked once more after the loop; if it fails, the screen dump becomes
		// the message.
		assertTrue(host.screen(), condition.call());
	}
}
