/*
 * Logs in through the real screens against the stub server fed with home/stubserver-home.txt, then
 * reads the printed screen text. It checks the recent list, contacts, search, status and
 * signature, and the Qzone page. Each test points stubserver.data at that file and resets the
 * server, and afterwards ends the process, clears the property and resets again, so no state
 * reaches the next test. Replies arrive on server threads, so checks go through waitFor, which
 * settles the host until the texts appear. An account switch is played as a new process by
 * clearing three singletons and re-running the application's onCreate.
 */
package com.tencent.padqq.module.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.tencent.padqq.R;
import com.tencent.padqq.activity.PadQQHomeActivity;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.host.AppHost;

import java.io.File;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The home after log-in, driven as a user drives it, with the server data of home/stubserver-home.txt: Alice (10001)
 * has Bob and Carol (remark "Carol from school") and 张小明 as friends, a troop, a discussion and waiting messages.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void homeServer() throws Exception {
		System.setProperty("stubserver.data", new File(getClass().getResource("/home/stubserver-home.txt").toURI()).getPath());
		StubServer.reset();
	}

	@After
	public void endProcess() {
		// The app's process state ends first; then the data file is dropped and the server reset
		// for the next test.
		AppHost.endProcess();
		System.clearProperty("stubserver.data");
		StubServer.reset();
	}

	/** Settles until the screen shows all the texts (the log-in replies come in on the server's threads). */
	private static String waitFor(AppHost host, String... texts) {
		return waitFor(host, host::screen, texts);
	}

	/** Settles until what look sees shows all the texts. */
	private static String waitFor(AppHost host, Supplier<String> look, String... texts) {
		// Up to 60 rounds of look, then settle; a look that already shows every text returns at
		// once, without settling.
		for (int round = 0; round < 60; round++) {
			String screen = look.get();
			boolean all = true;
			for (String text : texts)
				all &= screen.contains(text);
			if (all)
				return screen;
			host.settle();
		}
		// One last look is asserted text by text, so a failure names the first missing text with
		// the whole screen as its message.
		String screen = look.get();
		for (String text : texts)
			assertTrue(screen, screen.contains(text));
		return screen;
	}

	private static AppHost logIn(String account, String password) {
		AppHost host = new AppHost();
		host.start();
		host.type("account", account);
		host.type("password", password);
		host.tap("login");
		// Log-in counts as done once the printed screen names the home activity after "== ".
		waitFor(host, "== " + PadQQHomeActivity.class.getName());
		return host;
	}

	/** The first-log-in guide shows the "me" panel and takes every touch until a tap ends it; then the contacts open. */
	private static void openContacts(AppHost host) {
		// The first tap ends the guide, so the second reaches the contacts button; leftFrame then
		// shows the contacts are open.
		host.tap("home_view_container");
		host.tap("con_imageview");
		waitFor(host, "leftFrame");
	}

	/** A new process on the same device (the program ends when it switches accounts), showing the log-in screen. */
	private AppHost logInAfterRestart(String account, String password) {
		// Three singletons are cleared and the application's onCreate runs again, so the next
		// log-in starts from a new process's state.
		ReflectionHelpers.setStaticField(GlobalFrameManager.class, "instance", null);
		ReflectionHelpers.setStaticField(GloabalUiMsgDispatcher.class, "instance", null);
		ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
		RuntimeEnvironment.getApplication().onCreate();
		return logIn(account, password);
	}

	/** The recent list's rows, from its top and from its end, each row's name followed by its unread count. */
	private static String recentRows(AppHost host) {
		// A ListView lays out only the rows that fit, so the list is scrolled to its first row and
		// then its last, and both screens are joined.
		ListView list = (ListView) host.find("recentListView");
		list.setSelection(0);
		host.settle();
		String screen = host.screen();
		list.setSelection(list.getCount() - 1);
		host.settle();
		// Joins each row onto one line: recent_name "Bob", recent_time "x" and recent_unread "2"
		// on three lines become recent_name "Bob" 2".
		return (screen + host.screen()).replaceAll("\n  recent_time \"[^\"]*\"\n  recent_unread \"", " ");
	}

	/** The first log-in: the server's recent list and the rows of the messages that waited. */
	@Test
	public void recentListShowsTheWaitingConversationsWithTheirUnreadCounts() {
		AppHost host = logIn("10001", "alice123");
		// "Weekend hikers" is checked without a count, so its row passes with any unread text
		// after the name.
		waitFor(host, () -> recentRows(host), "recent_name \"Bob\" 2", "recent_name \"张小明\" 1", "recent_name \"Lunch plans\" 1",
				"recent_name \"10000\" 1", "recent_name \"Weekend hikers\"", "recentMsg \"See you at the station\"",
				"recentMsg \"Hi Alice, are you free on Saturday?\"");
	}

	@Test
	public void contactsShowFriendsInTheirGroupsTroopsAndDiscussions() {
		AppHost host = logIn("10001", "alice123");
		openContacts(host);
		// group_count reads online over total: none of the one friend in Friends is online, none
		// of the two in Classmates.
		waitFor(host, "group_name \"Friends\"\n  group_count \"0/1\"", "tv_friend_name \"Bob\"\n  tv_friend_signature \"Busy, call me later\"",
				"group_name \"Classmates\"\n  group_count \"0/2\"", "tv_friend_name \"Carol from school\"",
				"tv_friend_name \"张小明\"\n  tv_friend_signature \"Weekend in the hills\"");
		// Child0 and Child2 are other tabs of the friend list: the first lists the troop by its
		// title, the third the discussion.
		host.tap("ivFriendListTabIcon_Child0");
		waitFor(host, "title \"Weekend hikers\"");
		host.tap("ivFriendListTabIcon_Child2");
		waitFor(host, "tv_friend_name \"Lunch plans\"");
	}

	@Test
	public void searchFindsAFriendByNameAndByPinyinInitials() {
		AppHost host = logIn("10001", "alice123");
		openContacts(host);
		waitFor(host, "tv_friend_name \"张小明\"");
		host.tap("search_src_text");
		host.type("search_src_text", "张小明");
		waitFor(host, "search_item_name \"张小明\"\n  text_uin \"10004\"");
		host.type("search_src_text", "zxm");
		String screen = waitFor(host, "search_item_name \"张小明\"");
		// The initials zxm must bring up 张小明 alone; Bob appearing would mean other friends got
		// through.
		assertFalse(screen, screen.contains("search_item_name \"Bob\""));
	}

	@Test
	public void statusAndSignatureReachTheServer() {
		// Alice online: Bob sees her online in his "Colleagues"
		logIn("10001", "alice123");
		AppHost bob = logInAfterRestart("10002", "bob456");
		openContacts(bob);
		waitFor(bob, "group_name \"Colleagues\"\n  group_count \"1/1\"", "tv_friend_signature \"Hiking this weekend\"");

		AppHost alice = logInAfterRestart("10001", "alice123");
		// Clicked through its resource id; Bob later sees Colleagues at 0/1, so this takes Alice
		// out of the online count.
		alice.top().findViewById(R.id.invisibleStatusImageView).performClick();
		alice.tap("recover_imageview");
		// editButton is tapped twice, once to open the signature for editing and once, after
		// typing, to save it.
		alice.tap("editButton");
		alice.type("signature", "Out of office");
		alice.tap("editButton");
		waitFor(alice, "signature \"Out of office\"");

		// Bob logs in again as a new process, so his contacts come fresh from the server with
		// Alice's new status and signature.
		bob = logInAfterRestart("10002", "bob456");
		openContacts(bob);
		waitFor(bob, "group_name \"Colleagues\"\n  group_count \"0/1\"", "tv_friend_name \"Alice\"\n  tv_friend_signature \"Out of office\"");
	}

	@Test
	public void qzoneFromTheOwnPanelEndsLoadingAndBackReturnsHome() {
		AppHost host = logIn("10001", "alice123");
		host.tap("qzone");
		// Straight after the tap, the browser must be on top and its loading indicator already
		// gone.
		assertTrue(host.screen(), host.top() instanceof com.tencent.padqq.activity.QQBrowserActivity);
		assertFalse(host.screen(), host.screen().contains("image_loading"));
		// Back from the browser must return to the home activity, not end the app.
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(host.screen(), host.top() instanceof PadQQHomeActivity);
	}
}
