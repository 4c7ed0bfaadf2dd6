/*
 * Sends messages to the logged-in account through the stub server and checks how the app shows
 * them: a notification when the app is in the background, and the sender in the bottom bar when
 * another screen is open. send builds the request the sending account's client would: a
 * SvcRequestOfflineMsg packed into a UniPacket, then a ToServiceMsg handed to the server. Each
 * test starts from freshDevice and ends the process.
 */
package com.tencent.padqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.jce.wup.UniPacket;
import com.tencent.padqq.host.AppHost;
import com.tencent.qphone.base.remote.ToServiceMsg;

import MessageSvcPack.SvcRequestOfflineMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Before
	public void freshDevice() {
		Hosts.freshDevice();
	}

	@After
	public void endProcess() {
		AppHost.endProcess();
	}

	/** Another account's client sends a text message, as the server stand-in gets it. */
	static void send(String from, String to, String text) {
		SvcRequestOfflineMsg req = new SvcRequestOfflineMsg();
		// The sender fills both uin and fromUin.
		req.uin = req.fromUin = Long.parseLong(from);
		req.toUin = Long.parseLong(to);
		req.msgType = 1;
		req.content = text;
		UniPacket packet = new UniPacket(true);
		// The servant and function names pair with the command string below, and the request goes
		// into the packet under the key req_offlinemsg.
		packet.setEncodeName("utf-8");
		packet.setServantName("MessageSvc");
		packet.setFuncName("offlinemsg");
		packet.put("req_offlinemsg", req);
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", from, "MessageSvc.offlinemsg");
		msg.putWupBuffer(packet.encode());
		StubServer.get().send(msg);
	}

	@Test
	public void aMessageWhileInTheBackgroundIsNotifiedAndItsTapOpensTheChat() throws Exception {
		AppHost host = Hosts.logIn("10001", "alice123", false);
		// host.home() sends the app to the background, so an incoming message raises a
		// notification.
		host.home();
		send("10002", "10001", "Are you home?");
		// the message's notification takes the place of the app's own (running in the background)
		Hosts.await(host, () -> host.screen().contains("-- notification 1: Bob / Are you home?"));
		// The size check guards against the app's own notification staying beside the message's.
		assertEquals(host.screen(), 1, host.notifications().size());

		// tapNotification reports whether notification 1 was tapped; the chat then opens inside
		// PadQQRoofActivity with the sender's name and the message.
		assertTrue(host.tapNotification(1));
		assertTrue(host.screen(), host.top() instanceof PadQQRoofActivity);
		String screen = host.screen();
		assertTrue(screen, screen.contains("shell_title \"Bob\"") && screen.contains("chat_recv_text_content \"Are you home?\""));
	}

	@Test
	public void aMessageWhileAnotherScreenIsOpenShowsItsSenderInTheBar() throws Exception {
		AppHost host = Hosts.logIn("10001", "alice123", false);
		// Opening the settings puts another screen on top, so the message shows in the bottom bar
		// lines instead of in a chat.
		host.tap("recover_imageview");
		host.tap("setting");
		send("10002", "10001", "Are you home?");
		Hosts.await(host, () -> host.screen().contains("shell_bottom_first \"Bob\"\n  shell_bottom_second \"Are you home?\""));
	}
}
