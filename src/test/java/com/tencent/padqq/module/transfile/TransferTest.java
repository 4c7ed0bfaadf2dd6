/*
 * Runs the whole app in one AppHost against StubServer, switching it between Alice (10001) and Bob
 * (10002). Alice sends a picture or a voice clip, and the host is settled until the server holds
 * an offline message for 10002. Bob then logs in through the account list and opens what arrived.
 * The login and chat steps come from ChatTest, and await() is the polling used throughout.
 */
package com.tencent.padqq.module.transfile;

import static com.tencent.padqq.activity.ChatTest.logIn;
import static com.tencent.padqq.activity.ChatTest.openChat;
import static com.tencent.padqq.activity.ChatTest.switchTo;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ImageView;

import com.tencent.padqq.activity.PadQQHomeActivity;
import com.tencent.padqq.host.AppHost;
import com.tencent.padqq.utils.image.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** Pictures and voice clips between two friends, as the users send, receive and open them. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	@Before
	public void freshServer() {
		// Cleared before each test, so offmsg records from an earlier test can't satisfy the waits
		// for 10002.
		StubServer.reset();
	}

	@After
	public void endProcess() {
		AppHost.endProcess();
	}

	/** Logs Alice in and opens her chat with Bob. */
	static AppHost aliceWithBob() {
		AppHost host = logIn("10001", "alice123");
		openChat(host, "Bob");
		return host;
	}

	/** Back home, then Bob logs in through the account list and opens his chat with Alice. */
	static void bobWithAlice(AppHost host) {
		switchTo(host, "10002", "bob456");
		openChat(host, "Alice");
	}

	/**
	 * Lets the host run up to 100 settle steps until its screen text contains the line, then
	 * asserts with the whole screen as the message, so a failure shows what was on screen instead.
	 */
	static void await(AppHost host, String line) {
		for (int t = 0; t < 100 && !host.screen().contains(line); t++)
			host.settle();
		assertTrue(host.screen(), host.screen().contains(line));
	}

	@Test
	public void aPictureFromTheGalleryReachesTheFriendAndOpensInThePreview() {
		AppHost host = aliceWithBob();
		host.tap("chat_photo");
		assertTrue(host.screen(), host.top() instanceof ImagePreviewActivity);
		host.tap("preview_ok");
		// After the sent bubble shows, the loop below settles up to 100 times until an offmsg
		// record's first field is 10002. It asserts nothing, so if the offer never reaches the
		// server, the failure shows up only in Bob's steps.
		await(host, "chat_send_pic_image");
		// offered to Bob once the last slice is up
		for (int t = 0; t < 100 && StubServer.get().records("offmsg").stream().noneMatch(f -> f[0].equals("10002")); t++)
			host.settle();
		// At most eight Back presses, stopping as soon as the home screen is on top, so the recent
		// list can be read.
		for (int i = 0; i < 8 && !(host.top() instanceof PadQQHomeActivity); i++)
			host.key(KeyEvent.KEYCODE_BACK);
		// the recent row names a picture by its word, not by its transfer data
		await(host, "recentMsg \"[Picture]\"");

		bobWithAlice(host);
		// find() gives null until the bubble exists, so null is checked before isClickable; the
		// tap below needs the bubble both present and clickable.
		for (int t = 0; t < 100 && (host.find("chat_recv_pic_bubble") == null || !host.find("chat_recv_pic_bubble").isClickable()); t++)
			host.settle();
		host.tap("chat_recv_pic_bubble");
		assertTrue(host.screen(), host.top() instanceof ImagePreviewActivity);
		// A drawable in gallery_image shows that the received picture was loaded, not merely that
		// the preview screen opened.
		assertNotNull(((ImageView) host.find("gallery_image")).getDrawable());
	}

	@Test
	public void aVoiceClipThatArrivedPlays() {
		AppHost host = aliceWithBob();
		host.tap("chat_voice");
		// A long tap on the voice panel records a clip; the send bubble's duration line appears
		// once the clip is sent.
		host.longTap("chat_ptt_panel");
		await(host, "chat_send_voice_duration");
		// Waits, as the picture test does, for the offer to 10002 to reach the server.
		for (int t = 0; t < 100 && StubServer.get().records("offmsg").stream().noneMatch(f -> f[0].equals("10002")); t++)
			host.settle();

		bobWithAlice(host);
		await(host, "chat_recv_voice_duration \"2\"\"");
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// The listener goes in before the tap, so the player that the tap creates is recorded;
		// only a player with a data source that reached 2000 ms, the clip's 2" duration, passes.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		host.tap("chat_recv_voice_button");
		// the speaker played the clip's two seconds to the end
		assertTrue(players.stream().anyMatch(p -> p.getDataSource() != null && p.getCurrentPositionRaw() == 2000));
	}
}
