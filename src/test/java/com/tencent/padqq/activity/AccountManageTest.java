/*
 * Drives the pad client through AppHost screens to check account switching in the account manager.
 * One test adds and logs in a second account, then picks saved accounts by their row in the list.
 * The other opens that list when the stored current account is not a saved one. Each test starts
 * on a fresh device and ends the process afterwards, so saved accounts do not leak between tests.
 */
package com.tencent.padqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.padqq.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

	@Before
	public void freshDevice() {
		Hosts.freshDevice();
	}

	@After
	public void endProcess() {
		AppHost.endProcess();
	}

	/**
	 * Home is confirmed twice: by the title showing the nick and by the "account" extra of the top
	 * activity's intent.
	 */
	private static void assertHomeOf(AppHost host, String account, String nick) throws Exception {
		Hosts.await(host, () -> host.top() instanceof PadQQHomeActivity && host.screen().contains("titleTextView \"" + nick + "\""));
		assertEquals(account, host.top().getIntent().getStringExtra("account"));
	}

	@Test
	public void switchingToAnotherAccountLandsOnItsHome() throws Exception {
		AppHost host = Hosts.logIn("10001", "alice123", true);
		host.tap("accountManager");
		host.tap("add_button");
		host.type("account", "10002");
		host.type("password", "bob456");
		host.tap("nb_auto_login");
		host.tap("login");
		assertHomeOf(host, "10002", "Bob");

		host.tap("accountManager");
		assertTrue(host.screen(), host.screen().contains("account_uin \"10001\""));
		// Rows are addressed by index suffix; this test relies on #1 being 10001 and #2 being
		// 10002.
		host.tap("account_uin#1");
		assertHomeOf(host, "10001", "Alice");
		host.tap("accountManager");
		host.tap("account_uin#2");
		assertHomeOf(host, "10002", "Bob");
	}

	@Test
	public void theAccountListOpensWhenItsCurrentAccountIsNoLongerSaved() throws Exception {
		AppHost host = Hosts.logIn("10001", "alice123", true);
		// Points currentAccount in HD_CONFIG at an account that was never saved, which is the case
		// this test covers.
		host.top().getSharedPreferences("HD_CONFIG", 0).edit().putString("currentAccount", "10009").commit();
		host.tap("accountManager");
		assertTrue(host.screen(), host.screen().contains("account_uin \"10001\""));
		host.tap("account_uin#1");
		assertHomeOf(host, "10001", "Alice");
	}
}
