package com.tencent.padqq.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.padqq.activity.PadQQHomeActivity;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Video calls as the users make and take them. Both ends of one call can't be on view in one
 * process (the app has one call controller, for the account on view), so each end runs with the
 * other end's signalling going through the server.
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
		ReflectionHelpers.setStaticField(GlobalFrameManager.class, "instance", null);
		ReflectionHelpers.setStaticField(GloabalUiMsgDispatcher.class, "instance", null);
		ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DBData.class, "dbHelpMap", new java.util.HashMap());
	}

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
		for (String[] f : StubServer.get().records("offmsg"))
			if (f[0].equals(uin) && f[2].equals("193"))
				b.append(f[4]).append(' ');
		return b.toString();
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
		assertTrue(host.screen(), host.screen().contains("callee_panel"));
		assertTrue(signalsFor("10002"), signalsFor("10002").startsWith(REQUEST_FROM_ALICE_TO_BOB));

		host.tap("callee_panel");
		assertTrue(host.screen(), host.top() instanceof PadQQHomeActivity);
		assertTrue(host.screen(), host.screen().contains("recentMsg \"You ended the video call\""));
	}

	@Test
	public void aWaitingCallRingsIsAcceptedAndEndsWithARow() {
		StubServer.get().records("offmsg").add(new String[] { "10002", "10001", "193", String.valueOf(System.currentTimeMillis() / 1000),
				REQUEST_FROM_ALICE_TO_BOB, "0", "3" });
		AppHost host = logIn("10002", "bob456");
		assertTrue(host.screen(), host.top() instanceof VideoingNotifyActivity);
		assertEquals("Alice(10001)", ((TextView) host.find("msg_user_name")).getText().toString());

		host.tap("acceptBtn");
		assertTrue(host.screen(), host.top() instanceof ChatVideoActivity);
		// connected: the waiting panel gave way to the call's tool bar
		assertNull(host.screen(), host.find("callee_panel"));
		assertNotNull(host.screen(), host.find("video_hangup_btn_container"));
		assertTrue(signalsFor("10001"), signalsFor("10001").startsWith("560102" + "0000000000002712" + "0000000000002711"));

		host.tap("video_hangup_btn_container");
		assertTrue(host.screen(), host.top() instanceof PadQQHomeActivity);
		assertTrue(host.screen(), host.screen().matches("(?s).*recentMsg \"You ended the video call \\d\\d:\\d\\d\".*"));
	}
}
