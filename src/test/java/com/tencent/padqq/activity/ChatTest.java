/*
 * Each chat feature is run through AppHost screens, and its result is checked on the other
 * account, usually after switching accounts in the same process through the account manager.
 * StubServer is reset before each test and holds the records the client reads, such as offmsg
 * rows, so tests can add waiting messages or push a notify directly. logIn starts a host and
 * enters the account, switchTo backs out to home and adds the next account, openChat waits for a
 * recent row and opens it, and awaitSent polls the last message's status. host.settle() lets
 * queued work run; polling loops are bounded, so a missing result fails an assertion instead of
 * hanging.
 */
package com.tencent.padqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.host.AppHost;
import com.tencent.padqq.module.chat.PadqqArrayList;
import com.tencent.padqq.module.chat.session.QQMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The chat jobs as a user runs them: each one's result seen on the screens of the accounts involved. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void freshServer() {
		StubServer.reset();
	}

	/** The program's process ends: its process-wide state goes with it (the next test starts a new one). */
	@After
	public void endProcess() {
		AppHost.endProcess();
	}

	/**
	 * Starts a fresh host on the login screen; enter asserts the home screen is on top right after
	 * the tap, so log-in must finish within that tap.
	 */
	public static AppHost logIn(String account, String password) {
		AppHost host = new AppHost();
		host.start();
		enter(host, account, password);
		return host;
	}

	private static void enter(AppHost host, String account, String password) {
		host.type("account", account);
		host.type("password", password);
		host.tap("login");
		assertTrue(host.screen(), host.top() instanceof PadQQHomeActivity);
	}

	/** From home: the account list, then another account logged in. */
	public static void switchTo(AppHost host, String account, String password) {
		// Presses back at most 8 times to reach home; if home is not reached, the accountManager
		// tap that follows fails.
		for (int i = 0; i < 8 && !(host.top() instanceof PadQQHomeActivity); i++)
			host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.tap("accountManager");
		host.tap("add_button");
		enter(host, account, password);
	}

	/** Opens the chat of the recent list's row with that name, once the row has come. */
	public static void openChat(AppHost host, String name) {
		// Settles up to 100 times for the row to appear, then scans recent_name#1, #2 and so on
		// until an index is missing.
		for (int t = 0; t < 100 && !host.screen().contains("recent_name \"" + name + "\""); t++)
			host.settle();
		for (int i = 1; host.find("recent_name#" + i) != null; i++) {
			if (name.equals(((TextView) host.find("recent_name#" + i)).getText().toString())) {
				host.tap("recent_name#" + i);
				// a troop's first opening tells where its alerts are set
				if (host.screen().contains("-- dialog"))
					host.tap(RuntimeEnvironment.getApplication().getString(R.string.ok));
				// The chat counts as open only once its input box exists.
				assertNotNull(host.screen(), host.find("chat_input"));
				return;
			}
		}
		// Reached when no row carries the name; the screen dump shows what was listed.
		throw new AssertionError("no recent chat " + name + "\n" + host.screen());
	}

	private static void send(AppHost host, String text) {
		host.type("chat_input", text);
		host.tap("chat_send");
	}

	private static void assertShows(AppHost host, String line) {
		assertTrue(host.screen(), host.screen().contains(line));
	}

	/** Waits while the newest message of Alice's chat with Bob is still going out (a picture or clip uploading). */
	private static void awaitSent(AppHost host) {
		// Reads only the session of 10001 with 10002 at type 0, so it is meaningful only in tests
		// that send from that chat.
		PadqqArrayList messages = SessionManager.getInstance().getSession("10001", "10002", 0).getMessages();
		QQMessage last = (QQMessage) messages.get(messages.size() - 1);
		// Up to 100 settles; the assert afterwards fails the test if the message is still going
		// out.
		for (int t = 0; t < 100 && last.getMsgStatus() != QQMessage.MSG_STATUS_SUCESSFUL; t++)
			host.settle();
		assertEquals(QQMessage.MSG_STATUS_SUCESSFUL, last.getMsgStatus());
	}

	private static int rows(AppHost host) {
		// The adapter holds one row more than the messages shown, as the counts 1 + 15, 1 + 22 and
		// 1 below show.
		return ((ListView) host.find("chat_list")).getAdapter().getCount();
	}

	@Test
	public void aTextWithAnEmoticonReachesTheFriend() {
		AppHost host = logIn("10001", "alice123");
		openChat(host, "Bob");
		// Send stays disabled while the input is empty and becomes enabled once text is typed.
		assertFalse(host.find("chat_send").isEnabled());
		host.type("chat_input", "See you ");
		assertTrue(host.find("chat_send").isEnabled());
		host.tap("chat_bottom_mode");
		// tapEmoticon reports whether it found the emoticon; the one at position 4 is sent as the
		// code [emo003].
		assertTrue(host.tapEmoticon(4));
		host.tap("chat_send");
		assertShows(host, "chat_send_text_content \"See you [emo003]\"");
		assertFalse(host.screen(), host.screen().contains("chat_send_text_failed"));

		switchTo(host, "10002", "bob456");
		openChat(host, "Alice");
		TextView received = (TextView) host.find("chat_recv_text_content");
		assertEquals("See you [emo003]", received.getText().toString());
		// The receiver shows the code as text but renders it as exactly one ImageSpan.
		assertEquals(1, ((Spanned) received.getText()).getSpans(0, received.length(), ImageSpan.class).length);
	}

	@Test
	public void waitingMessagesAppearInTheirChat() {
		AppHost host = logIn("10001", "alice123");
		openChat(host, "Bob");
		// Both texts are offmsg rows the server has after reset, delivered at log-in.
		assertShows(host, "chat_recv_text_content \"Hi Alice, are you free on Saturday?\"");
		assertShows(host, "chat_recv_text_content \"Bring the map, please.\"");
	}

	@Test
	public void aMessageArrivingWhileTheChatIsOpenShowsInIt() {
		AppHost host = logIn("10001", "alice123");
		openChat(host, "Bob");
		// Bob writes: the server keeps it and tells Alice's client, which fetches it
		StubServer.get().records("offmsg").add(new String[] { "10001", "10002", "1", String.valueOf(System.currentTimeMillis() / 1000),
				com.qq.taf.jce.HexUtil.bytes2HexStr("Are you there?".getBytes(StandardCharsets.UTF_8)), "0", "3" });
		// The notify carries no message; marked successful and pushed to 10001, it makes the
		// client fetch the offmsg row added above.
		com.tencent.qphone.base.remote.FromServiceMsg push = new com.tencent.qphone.base.remote.FromServiceMsg("10001", "MessageSvc.PushNotify");
		push.setMsgSuccess();
		StubServer.get().push("10001", "MessageSvc.PushNotify", push);
		// A single settle must run both the fetch and its display before the check.
		host.settle();
		assertShows(host, "chat_recv_text_content \"Are you there?\"");
	}

	@Test
	public void aTroopMessageReachesItsMembers() {
		AppHost host = logIn("10001", "alice123");
		openChat(host, "Weekend hikers");
		send(host, "Trail at 9");
		assertShows(host, "chat_send_text_content \"Trail at 9\"");

		switchTo(host, "10003", "carol789");
		openChat(host, "Weekend hikers");
		assertShows(host, "chat_recv_text_content \"Trail at 9\"");
		// the sender's face opens her card
		host.tap("chat_row_avatar");
		assertTrue(host.screen(), host.top() instanceof ProfileActivity);
		assertShows(host, "uin \"10001\"");
	}

	@Test
	public void aDiscussionMessageReachesItsMembers() {
		AppHost host = logIn("10001", "alice123");
		// a new discussion with Bob and Carol, from Bob's card
		openChat(host, "Bob");
		host.tap("shell_right_icon");
		host.tap("fi_alias");
		// Taps the group row labeled with its member count, then the friend under it, to pick the
		// discussion's members.
		host.tap("Classmates (1)");
		host.tap("discussion_friend_name");
		host.tap("create_discussion_ok");
		send(host, "Lunch at noon?");
		assertShows(host, "chat_send_text_content \"Lunch at noon?\"");

		switchTo(host, "10003", "carol789");
		// A new discussion gets the default name from resources, so the receiver finds its recent
		// row by that name.
		openChat(host, RuntimeEnvironment.getApplication().getString(R.string.create_discussion_default_name));
		assertShows(host, "chat_recv_text_content \"Lunch at noon?\"");
	}

	@Test
	public void aCustomEmoticonArrivesAsAPicture() {
		AppHost host = logIn("10001", "alice123");
		// the first chat opened copies the custom emoticons; the next one lists them
		openChat(host, "Bob");
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		openChat(host, "Bob");
		host.tap("chat_bottom_mode");
		// The second tab of the extra panel lists the custom emoticons copied at the first
		// opening; one tapped is sent as a picture, so awaitSent waits for its upload.
		host.tap("chat_extra_main_tab_indicator_title#2");
		assertTrue(host.tapEmoticon(1));
		assertShows(host, "chat_send_pic_image");
		awaitSent(host);

		switchTo(host, "10002", "bob456");
		openChat(host, "Alice");
		assertShows(host, "chat_recv_pic_image");
	}

	@Test
	public void aVoiceClipIsRecordedAndSent() {
		AppHost host = logIn("10001", "alice123");
		openChat(host, "Bob");
		host.tap("chat_voice");
		host.tap("chat_ptt_panel");
		// A plain tap records too little, so a toast says so and no voice row is added; only the
		// long press sends a clip, shown with duration 2.
		assertShows(host, "-- toast: " + RuntimeEnvironment.getApplication().getString(R.string.chat_ptt_too_short));
		assertFalse(host.screen(), host.screen().contains("chat_send_voice"));
		host.longTap("chat_ptt_panel");
		assertShows(host, "chat_send_voice_duration \"2\"\"");
		awaitSent(host);

		switchTo(host, "10002", "bob456");
		openChat(host, "Alice");
		assertShows(host, "chat_recv_voice_duration \"2\"\"");
	}

	@Test
	public void aDoodleArrivesInTheChat() {
		AppHost host = logIn("10001", "alice123");
		openChat(host, "Bob");
		host.tap("chat_doodle");
		assertTrue(host.top() instanceof DoodleActivity);
		// Tapping the canvas draws on it; send returns to the chat, which then shows the picture
		// row.
		host.tap("picDoodle");
		host.tap("send");
		assertShows(host, "chat_send_pic_image");
		awaitSent(host);
		assertFalse(host.screen(), host.screen().contains("chat_send_pic_failed"));

		switchTo(host, "10002", "bob456");
		openChat(host, "Alice");
		assertShows(host, "chat_recv_pic_image");
	}

	/** Bob's two waiting messages and twenty more: 22 in all. */
	private static void twentyMoreWaiting() {
		// Indices 3 to 22 add 20 rows one minute apart, each carrying i as its last field, so with
		// the two rows already kept the chat holds 22.
		for (int i = 3; i <= 22; i++)
			StubServer.get().records("offmsg").add(new String[] { "10001", "10002", "1", String.valueOf(1700000200 + i * 60),
					com.qq.taf.jce.HexUtil.bytes2HexStr(("Message number " + i).getBytes(StandardCharsets.UTF_8)), "0", String.valueOf(i) });
	}

	@Test
	public void olderPagesLoadWhenTheListIsPulledDown() {
		twentyMoreWaiting();
		AppHost host = logIn("10001", "alice123");
		openChat(host, "Bob");
		// all 22 were unread; read, they are shown by pages when the program has started again
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		// Ending the process and running onCreate again clears the in-memory session, so the chat
		// is rebuilt from stored history.
		endProcess();
		RuntimeEnvironment.getApplication().onCreate();
		host = logIn("10001", "alice123");
		openChat(host, "Bob");
		// A page holds 15 messages; dragging the list down 400 loads the other 7, giving 22, each
		// count plus the one extra row.
		assertEquals(1 + 15, rows(host));
		host.drag("chat_list", 400);
		assertEquals(1 + 22, rows(host));
	}

	@Test
	public void historyPagesExportAndDelete() throws Exception {
		twentyMoreWaiting();
		AppHost host = logIn("10001", "alice123");
		openChat(host, "Bob");
		host.tap("shell_right_icon");
		host.tap("fi_chat_history");
		// With 22 messages the history opens on page 2 of 2, the newest 15 (numbers 8 to 22); page
		// 1 then holds the other 7, the two first texts and numbers 3 to 7.
		assertShows(host, "chat_history_page_text \"2/2\"");
		assertShows(host, "\"Message number 22\"");
		host.tap("chat_history_next");
		assertShows(host, "chat_history_page_text \"1/2\"");
		assertShows(host, "\"Message number 7\"");
		assertFalse(host.screen(), host.screen().contains("\"Message number 8\""));

		host.tap("chat_history_export");
		// The export toast ends with the saved file's path, captured as an absolute path ending in
		// .txt.
		Matcher saved = Pattern.compile("-- toast: .* (/\\S+\\.txt)").matcher(host.screen());
		assertTrue(host.screen(), saved.find());
		String exported = new String(Files.readAllBytes(new File(saved.group(1)).toPath()), StandardCharsets.UTF_8);
		assertTrue(exported, exported.contains("Hi Alice, are you free on Saturday?") && exported.contains("Message number 22"));

		// On the history screen the right icon deletes the history after OK; the page text 0/0
		// then shows it empty.
		host.tap("shell_right_icon");
		host.tap(RuntimeEnvironment.getApplication().getString(R.string.ok));
		assertShows(host, "chat_history_page_text \"0/0\"");
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		// Back twice returns to the chat, which now holds only its extra row.
		assertEquals(1, rows(host));
	}
}
