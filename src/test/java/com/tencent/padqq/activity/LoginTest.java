/*
 * Tests the log-in screen end to end: a wrong password, each kind of faulty entry, an automatic
 * log-in carried over a restart, and a stored account that is offered and then deleted. Every test
 * starts from a reset stub server and ends the process afterwards. restart ends the process and
 * reruns the application's onCreate before the launcher starts, so stored accounts and the
 * automatic log-in are seen as a new start would see them.
 */
package com.tencent.padqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void freshServer() {
		StubServer.reset();
	}

	/** The program's process ends: its process-wide frame goes with it (the next test or start gets a new one). */
	@After
	public void endProcess() {
		AppHost.endProcess();
	}

	private static AppHost start() {
		AppHost host = new AppHost();
		host.start();
		return host;
	}

	/** The program starts again on the same device: a new process (application, core), then the launcher. */
	private AppHost restart() {
		// Ending comes first so that onCreate builds a new process-wide frame instead of sharing
		// the old one.
		endProcess();
		RuntimeEnvironment.getApplication().onCreate();
		return start();
	}

	private static void logIn(AppHost host, String account, String password, boolean automatic) {
		host.type("account", account);
		host.type("password", password);
		if (automatic)
			host.tap("nb_auto_login");
		host.tap("login");
	}

	/**
	 * Toasts appear in the screen dump after a "-- toast: " prefix; clearing it afterwards stops
	 * the next check from matching an old toast.
	 */
	private static void assertToast(AppHost host, int message) {
		String screen = host.screen();
		assertTrue(screen, screen.contains("-- toast: " + host.top().getString(message)));
		host.clearToast();
	}

	private static String account(AppHost host) {
		return ((TextView) host.find("account")).getText().toString();
	}

	private static void assertHome(AppHost host, String account) {
		assertTrue(host.screen(), host.top() instanceof PadQQHomeActivity);
		// The home activity carries the logged-in account as an intent extra, so this checks which
		// account logged in, not only the screen.
		assertEquals(account, host.top().getIntent().getStringExtra("account"));
	}

	@Test
	public void logInFromTheStart() {
		AppHost host = start();
		assertTrue(host.top() instanceof AccountSettingActivity);
		logIn(host, "10001", "wrong", false);
		// After the error the log-in screen stays on top, so the same host can try again.
		assertToast(host, R.string.password_error);
		assertTrue(host.top() instanceof AccountSettingActivity);
		logIn(host, "10001", "alice123", false);
		assertHome(host, "10001");
	}

	@Test
	public void eachFaultyEntryShowsItsMessage() {
		AppHost host = start();
		// Each entry trips one check: "" is empty, "12ab" has letters, "123" is too short,
		// "99999999999" is too large, and the last is an account with an empty password; each
		// gives its own message.
		logIn(host, "", "", false);
		assertToast(host, R.string.loginUinEmpty);
		logIn(host, "12ab", "x", false);
		assertToast(host, R.string.loginNotValidateUin);
		logIn(host, "123", "x", false);
		assertToast(host, R.string.login_uin_too_short);
		logIn(host, "99999999999", "x", false);
		assertToast(host, R.string.tooLargeUin);
		logIn(host, "10001", "", false);
		assertToast(host, R.string.loginPwdEmpty);
		assertTrue(host.top() instanceof AccountSettingActivity);
	}

	@Test
	public void anAutomaticAccountLogsInAtTheNextStart() {
		// Ticking nb_auto_login stores the account for an automatic log-in, so the restart goes
		// straight to home.
		logIn(start(), "10001", "alice123", true);
		AppHost again = restart();
		assertHome(again, "10001");
		// its services started as at a typed log-in: the transfer signature came back
		assertNotNull(QQAppProxy.QQCore.getSigInfo("10001"));
	}

	@Test
	public void aStoredAccountIsOfferedAtTheNextStartAndCanBeDeleted() {
		logIn(start(), "10001", "alice123", false);
		AppHost again = restart();
		assertTrue(again.top() instanceof AccountSettingActivity);
		assertEquals("10001", account(again));
		// A long tap on the expander offers deleting; confirming with the yes label empties the
		// account field, and a further restart shows the deletion was kept.
		again.longTap("expander");
		again.tap("delete_btn");
		again.tap(again.top().getString(R.string.yes));
		assertEquals("", account(again));
		assertEquals("", account(restart()));
	}
}
