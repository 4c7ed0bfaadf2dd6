/*
 * Checks profile cards against the stub server's data. A friend's card shows the server's
 * nickname, number, signature and friend actions, and a remark set from it is stored as a "remark"
 * record. The own card edits the signature, which replaces the old "signature" record. bobsProfile
 * waits for the age to load, so the tests read fields only after the server's answer has filled
 * them.
 */
package com.tencent.padqq.activity;

import static com.tencent.padqq.activity.Hosts.await;
import static com.tencent.padqq.activity.PeopleSteps.kept;
import static com.tencent.padqq.activity.PeopleSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.tencent.padqq.R;
import com.tencent.padqq.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Alice opens the chat with Bob, his friend info, then his profile. */
	private static AppHost bobsProfile() throws Exception {
		AppHost host = PeopleSteps.logIn("10001", "alice123");
		await(host, () -> "Bob".equals(text(host, "recent_name")));
		host.tap("recent_name");
		host.tap("shell_right_icon");
		host.tap("fi_profile");
		// The age view may hold words around the number; stripping the non-digits leaves "29" once
		// it has loaded.
		await(host, () -> host.top() instanceof ProfileActivity && "29".equals(text(host, "age").replaceAll("\\D", "")));
		return host;
	}

	@Test
	public void aFriendsProfileShowsTheServersData() throws Exception {
		AppHost host = bobsProfile();
		assertEquals("Bob", text(host, "nickname"));
		assertEquals("10002", text(host, "uin"));
		assertEquals("Busy, call me later", text(host, "signature"));
		// a friend's card: a message, the history, deleting
		assertTrue(host.find("left") != null && host.find("viewRecord") != null && host.find("del") != null);
	}

	@Test
	public void aNewRemarkIsKeptByTheServer() throws Exception {
		AppHost host = bobsProfile();
		host.tap("btn_profile");
		host.type("dialog_input", "Bobby");
		host.tap(host.top().getString(R.string.enSure));
		// The nickname view shows the remark once it is saved, so waiting for it means the request
		// has come back.
		await(host, () -> "Bobby".equals(text(host, "nickname")));
		// The record holds the owner, the friend and the remark, in that order.
		assertTrue(kept("remark", "10001", "10002", "Bobby"));
	}

	@Test
	public void aNewSignatureIsKeptByTheServer() throws Exception {
		AppHost host = PeopleSteps.logIn("10001", "alice123");
		host.tap("recover_imageview");
		host.tap("avatar");
		// the own card: the server's nick and age, the signature to edit, nothing to send or delete
		await(host, () -> "Alice".equals(text(host, "nickname")) && "26".equals(text(host, "age").replaceAll("\\D", "")));
		assertEquals("Hiking this weekend", text(host, "input"));
		assertNull(host.find("left"));
		assertNull(host.find("del"));
		host.type("input", "Climbing today");
		// Enter submits the signature; the wait is on the server record because the screen already
		// shows the typed text.
		host.key(KeyEvent.KEYCODE_ENTER);
		await(host, () -> kept("signature", "10001", "Climbing today"));
		// The old signature record is gone, so the server replaced it instead of adding a second
		// one.
		assertFalse(kept("signature", "10001", "Hiking this weekend"));
	}
}
