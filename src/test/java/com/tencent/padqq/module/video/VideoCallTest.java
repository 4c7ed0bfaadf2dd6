/*
 * Checks video calls end to end. The two-device test writes this JVM's StubServer port to a temp
 * file and launches AppHostMain in a child JVM that joins the same server through that file. It
 * drives the child with text commands while reading its screen output from stdout, and Alice runs
 * in this process. The one-device tests play one side and check the other side's signalling as
 * offmsg records of type 193, either read back with signalsFor or planted before login.
 */
package com.tencent.padqq.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tencent.padqq.activity.PadQQHomeActivity;
import com.tencent.padqq.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Video calls as the users make and take them: between this device and a second one (another run
 * of the start joined to this device's server), and each end alone with the other end's signalling
 * going through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

	/** Call signalling: 'V', 1, kind (1 request, 2 accept), caller, callee. */
	static final String REQUEST_FROM_ALICE_TO_BOB = "560101" + "0000000000002711" + "0000000000002712";

	@Before
	public void freshServer() {
		StubServer.reset();
	}

	@After
	public void endProcess() {
		AppHost.endProcess();
	}

	/**
	 * Starts a new AppHost and submits the login form without waiting for the result, so callers
	 * settle or check the top activity themselves.
	 */
	static AppHost logIn(String account, String password) {
		AppHost host = new AppHost();
		host.start();
		host.type("account", account);
		host.type("password", password);
		host.tap("login");
		return host;
	}

	/** The call messages waiting at the server for uin: their content in hex. */
	static String signalsFor(String uin) {
		StringBuilder b = new StringBuilder();
		// Records hold recipient, sender, type, time and content hex, as the planted record below
		// lays them out. Only type 193 for this recipient counts, joined in stored order with a
		// space after each, so startsWith checks the first one.
		for (String[] f : StubServer.get().records("offmsg"))
			if (f[0].equals(uin) && f[2].equals("193"))
				b.append(f[4]).append(' ');
		return b.toString();
	}

	/** Another device: the start run in its own process on this device's server, driven by its commands. */
	static class Device {
		final Process process;
		/**
		 * Filled by the reader thread while the test thread searches it, hence a synchronized
		 * StringBuffer rather than a StringBuilder.
		 */
		final StringBuffer out = new StringBuffer();
		/**
		 * Autoflush, so each println reaches the child's stdin at once.
		 */
		final java.io.PrintWriter in;
		/**
		 * Index in out where the next search begins. Each match moves it past the matched text, so
		 * the same text must appear again to satisfy a later await.
		 */
		int seen;

		Device(java.io.File portFile) throws java.io.IOException {
			// The child uses the same java binary and the test class path (surefire's if set).
			// stubserver.join points it at this run's port file, and its stderr is discarded, so
			// only its stdout reaches out.
			process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Drobolectric.usePreinstrumentedJars=false",
					"-Dstubserver.join=" + portFile, "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
					"com.tencent.padqq.host.AppHostMain").redirectError(ProcessBuilder.Redirect.DISCARD).start();
			in = new java.io.PrintWriter(new java.io.OutputStreamWriter(process.getOutputStream(), java.nio.charset.StandardCharsets.UTF_8), true);
			// Copies the child's stdout into out char by char until end of stream; an IOException
			// just ends the copying. As a daemon, the thread can't keep the JVM alive after the
			// test ends.
			Thread reader = new Thread(() -> {
				try {
					java.io.Reader r = new java.io.InputStreamReader(process.getInputStream(), java.nio.charset.StandardCharsets.UTF_8);
					for (int c; (c = r.read()) >= 0;)
						out.append((char) c);
				} catch (java.io.IOException e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		/** Gives the command, then looks at the screen until it shows what is awaited (a minute at most). */
		void await(String command, String awaited) throws InterruptedException {
			for (int t = 0; t < 60; t++) {
				// Only the first pass sends the command; later passes send show and wait a second
				// each, for up to 60 seconds in all.
				in.println(t == 0 ? command : "show");
				Thread.sleep(1000);
				int at = out.indexOf(awaited, seen);
				if (at >= 0) {
					seen = at + awaited.length();
					return;
				}
			}
			// Reports only the output not already matched by an earlier await.
			throw new AssertionError(awaited + " not in " + out.substring(seen));
		}
	}

	@Test
	public void aCallBetweenTwoDevicesRingsIsAcceptedAndBothChatsGetTheRows() throws Exception {
		java.io.File port = java.io.File.createTempFile("stubserver", ".port");
		// The property is set only around this StubServer.get() and cleared right after it. The
		// same file then goes to the child as stubserver.join.
		System.setProperty("stubserver.port.file", port.getPath());
		StubServer.get();
		System.clearProperty("stubserver.port.file");
		Device bob = new Device(port);
		try {
			// Bob logs in on the child; each command waits for its marker in the child's output
			// before the next is sent.
			bob.await("type account 10002", "== com.tencent.padqq.activity.AccountSettingActivity");
			bob.await("type password bob456", "bob456");
			bob.await("tap login", "== com.tencent.padqq.activity.PadQQHomeActivity");
			// Taken once Bob is home, for the five-second hold below.
			long bobIn = System.currentTimeMillis();
			AppHost alice = logIn("10001", "alice123");
			// Settles Alice until Bob's row is in her recent list; tap recent_name then opens that
			// chat.
			for (int t = 0; t < 100 && !alice.screen().contains("recent_name \"Bob\""); t++)
				alice.settle();
			alice.tap("recent_name");
			// a fetch of waiting messages that found none holds the next one back for five seconds
			Thread.sleep(Math.max(0, bobIn + 5500 - System.currentTimeMillis()));
			// The sleep before this ends 5.5 s after Bob reached home, half a second past the
			// hold. Math.max keeps the time from going negative when Alice's login took longer,
			// since Thread.sleep rejects negative times.
			alice.tap("chat_video");
			assertTrue(alice.screen(), alice.top() instanceof ChatVideoActivity);

			bob.await("show", "== com.tencent.padqq.module.video.VideoingNotifyActivity");
			bob.await("tap acceptBtn", "video_hangup_btn_container");
			// Alice is connected once her hangup bar exists, and the waiting panel must then be
			// gone.
			for (int t = 0; t < 100 && alice.find("video_hangup_btn_container") == null; t++)
				alice.settle();
			assertNull(alice.screen(), alice.find("callee_panel"));

			alice.tap("video_hangup_btn_container");
			// The caller's row gives the call's length as two digits, a colon and two digits.
			assertTrue(alice.screen(), alice.screen().matches("(?s).*recentMsg \"You ended the video call \\d\\d:\\d\\d\".*"));
			// Bob's side gets its ended row through the signalling; only the start of the text is
			// matched, leaving the length open.
			bob.await("show", "recentMsg \"The friend ended the video call ");
			// quit asks the child to end; destroy in finally still stops it if any step above
			// failed.
			bob.in.println("quit");
		} finally {
			bob.process.destroy();
		}
	}

	@Test
	public void aCallerWaitsForTheFriendAndHangingUpLeavesARow() {
		AppHost host = logIn("10001", "alice123");
		assertTrue(host.screen(), host.top() instanceof PadQQHomeActivity);
		for (int t = 0; t < 100 && !host.screen().contains("recent_name \"Bob\""); t++)
			host.settle();
		host.tap("recent_name");
		host.tap("chat_video");
		assertTrue(host.screen(), host.top() instanceof ChatVideoActivity);
		// Before any answer, the waiting panel is shown and the request to Bob is already waiting
		// at the server.
		assertTrue(host.screen(), host.screen().contains("callee_panel"));
		// 0x56 is 'V', then 01 and kind 01 (request). The 16-hex-digit fields are 0x2711 = 10001
		// (Alice) and 0x2712 = 10002 (Bob).
		assertTrue(signalsFor("10002"), signalsFor("10002").startsWith(REQUEST_FROM_ALICE_TO_BOB));

		// Tapping the waiting panel ends the unanswered call: back home, with a row that gives no
		// call length.
		host.tap("callee_panel");
		assertTrue(host.screen(), host.top() instanceof PadQQHomeActivity);
		assertTrue(host.screen(), host.screen().contains("recentMsg \"You ended the video call\""));
	}

	@Test
	public void aWaitingCallRingsIsAcceptedAndEndsWithARow() {
		// A call request from Alice to Bob, planted at the server before Bob logs in and stamped
		// with the current time in seconds. The fields are recipient, sender, type 193, time and
		// content hex.
		StubServer.get().records("offmsg").add(new String[] { "10002", "10001", "193", String.valueOf(System.currentTimeMillis() / 1000),
				REQUEST_FROM_ALICE_TO_BOB, "0", "3" });
		AppHost host = logIn("10002", "bob456");
		// Right after login, the planted request has brought up the ring screen instead of home,
		// naming Alice with her number.
		assertTrue(host.screen(), host.top() instanceof VideoingNotifyActivity);
		assertEquals("Alice(10001)", ((TextView) host.find("msg_user_name")).getText().toString());

		host.tap("acceptBtn");
		assertTrue(host.screen(), host.top() instanceof ChatVideoActivity);
		// connected: the waiting panel gave way to the call's tool bar
		assertNull(host.screen(), host.find("callee_panel"));
		assertNotNull(host.screen(), host.find("video_hangup_btn_container"));
		// The accept goes to Alice with kind 02. Its uins come as 10002 (0x2712) then 10001
		// (0x2711), the reverse of the request's order.
		assertTrue(signalsFor("10001"), signalsFor("10001").startsWith("560102" + "0000000000002712" + "0000000000002711"));

		host.tap("video_hangup_btn_container");
		assertTrue(host.screen(), host.top() instanceof PadQQHomeActivity);
		assertTrue(host.screen(), host.screen().matches("(?s).*recentMsg \"You ended the video call \\d\\d:\\d\\d\".*"));
	}
}
