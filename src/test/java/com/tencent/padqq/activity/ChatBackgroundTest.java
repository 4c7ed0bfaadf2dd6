/*
 * Robolectric tests of choosing a chat background through the running app. Each test starts from a
 * fresh device, logs in as 10001 and opens the background list from the first recent chat's
 * settings. It then either applies a server picture or hands the background activity an album
 * result. After each test the app's process is ended, so the next one starts from nothing.
 */
package com.tencent.padqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;

import com.tencent.padqq.host.AppHost;
import com.tencent.padqq.module.chat.background.ChatBackgroundCache;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.ChatBackgroundDrawable;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;


@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundTest {

	@Before
	public void freshDevice() {
		Hosts.freshDevice();
	}

	@After
	public void endProcess() {
		AppHost.endProcess();
	}

	/**
	 * Taps the first recent chat, whose title the first test checks is Bob, then the title bar's
	 * right icon and the more item. The wait lasts until ivBg#3 exists, because the list fills in
	 * after it opens.
	 */
	private static AppHost openBackgroundsOfBobsChat() throws Exception {
		AppHost host = Hosts.logIn("10001", "alice123", false);
		host.tap("recent_name#1");
		host.tap("shell_right_icon");
		host.tap("fi_more");
		// the default, the server list's two pictures, the album entry
		Hosts.await(host, () -> host.find("ivBg#3") != null);
		return host;
	}

	@Test
	public void aServerBackgroundAppliedToAChatShowsInIt() throws Exception {
		AppHost host = openBackgroundsOfBobsChat();
		host.tap("ivBg#2");
		// A single tap may not bring up apply_as_current, so the wait taps ivBg#2 again on each
		// poll until it appears.
		Hosts.await(host, () -> {
			host.tap("ivBg#2");
			return host.find("apply_as_current") != null;
		});
		host.tap("apply_as_current");
		// Applying returns to FriendInfoActivity, and one back lands on the chat whose title and
		// background are checked.
		Hosts.await(host, () -> host.top() instanceof FriendInfoActivity);
		host.key(KeyEvent.KEYCODE_BACK);

		assertTrue(host.screen(), host.screen().contains("shell_title \"Bob\""));
		Drawable background = host.find("chat_background").getBackground();
		assertTrue(String.valueOf(background), background instanceof ChatBackgroundDrawable);
		// the downloaded picture, kept for this chat
		String path = ChatBackgroundCache.getInstance("10001").getBackground(ToolUtils.getChatBackgroundSharedPreKey("10002", 0));
		// The file kept under the key for chat 10002 with type 0 must be exactly 65536 bytes, the
		// size this test expects for the server picture.
		assertEquals(65536, new File(path).length());
	}

	@Test
	public void aCloudPictureFromTheAlbumIsRefusedAndTheListStillTakesTaps() throws Exception {
		AppHost host = openBackgroundsOfBobsChat();
		// the album gives back a picture that is kept online only
		ReflectionHelpers.callInstanceMethod(Activity.class, host.top(), "onActivityResult",
				ClassParameter.from(int.class, ChatBackgroundActivity.CHOICE_ALBUM_BACKGROUND_REQUEST),
				ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, new Intent().setData(Uri.parse("content://com.android.gallery3d.provider/picasa/item/1"))));
		// The activity must still be on top after the refused result, and ivBg#2 must still bring
		// up apply_as_current.
		assertTrue(host.screen(), host.top() instanceof ChatBackgroundActivity);
		Hosts.await(host, () -> {
			host.tap("ivBg#2");
			return host.find("apply_as_current") != null;
		});
	}
}
