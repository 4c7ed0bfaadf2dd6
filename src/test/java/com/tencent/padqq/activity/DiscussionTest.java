/*
 * Drives the running app through a discussion's life: creating it from a friend's info screen,
 * renaming it, listing it in the contacts, quitting it, and refusing a blank name. Each test
 * starts from newDiscussion, which logs account 10001 in from a freshly reset stub server and ends
 * on the new discussion's chat. The helpers check the server's "discuss" and "discussmember"
 * records as well as the screen, finding a discussion's number by the name in its third field.
 */
package com.tencent.padqq.activity;

import static com.tencent.padqq.activity.Hosts.await;
import static com.tencent.padqq.activity.PeopleSteps.kept;
import static com.tencent.padqq.activity.PeopleSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.padqq.R;
import com.tencent.padqq.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

	/** Alice starts a discussion from Bob's friend info and picks Carol too; it opens on its chat. */
	private static AppHost newDiscussion() throws Exception {
		// PeopleSteps.logIn resets the server first, so each test sees only the data file's
		// discussions plus the one it creates.
		AppHost host = PeopleSteps.logIn("10001", "alice123");
		// The recent list fills in after the log-in, so tapping before this row shows would miss
		// it.
		await(host, () -> "Bob".equals(text(host, "recent_name")));
		host.tap("recent_name");
		host.tap("shell_right_icon");
		host.tap("fi_alias");
		// A view can also be tapped by the text it shows, as with this group row.
		host.tap("Classmates (1)");
		host.tap("discussion_friend_name");
		host.tap("create_discussion_ok");
		await(host, () -> host.top() instanceof ChatWindowActivity);
		return host;
	}

	/** The discussion's number on the server, from its name. */
	private static String discussion(String name) {
		// Each record is a string array with the number in field 0 and the name in field 2, and
		// the first equal name wins; with no match the result is null, so a later assert fails
		// instead of an exception here.
		for (String[] d : StubServer.get().records("discuss"))
			if (d[2].equals(name))
				return d[0];
		return null;
	}

	/** The discussions tab of the contacts: its rows beside the one of the data file. */
	private static String discussions(AppHost host) throws Exception {
		PeopleSteps.home(host);
		PeopleSteps.contacts(host);
		host.tap("ivFriendListTabIcon_Child2");
		// Waiting for the data file's own "Lunch plans" row makes sure the list has loaded before
		// a test looks for its row beside it.
		await(host, () -> host.screen().contains("tv_friend_name \"Lunch plans\""));
		return host.screen();
	}

	private static String ok(AppHost host) {
		// The dialog's confirm button is tapped by its label, read from the app's resources.
		return host.top().getString(R.string.dialog_ok);
	}

	@Test
	public void aNewDiscussionWithTwoFriendsIsListedRenamedAndQuit() throws Exception {
		AppHost host = newDiscussion();
		// Until it is renamed, a new discussion carries the default name from resources, and that
		// name finds its server record.
		String name = host.top().getString(R.string.create_discussion_default_name);
		String uin = discussion(name);
		// Both picked friends, 10002 and 10003, must be members; the creator's own membership is
		// checked only at the quit.
		assertTrue(kept("discussmember", uin, "10002") && kept("discussmember", uin, "10003"));

		host.tap("shell_right_icon");
		await(host, () -> host.top() instanceof DiscussionInfoActivity && host.screen().contains("Carol"));
		host.tap("modify_discussion_name_container");
		host.type("discussion_info_name_edit", "Trip");
		host.tap(ok(host));
		await(host, () -> text(host, "discussion_info_title").endsWith("Trip"));
		// The rename changes the same record: looking up "Trip" gives the number found before.
		assertEquals(uin, discussion("Trip"));

		assertTrue(discussions(host).contains("tv_friend_name \"Trip\""));

		PeopleSteps.tap(host, "tv_friend_name", "Trip");
		host.tap("shell_right_icon");
		host.tap("discussion_info_quit_btn");
		host.tap(ok(host));
		// Quitting removes the creator's member record; waiting for that means the server has
		// handled the quit before the list is read again.
		await(host, () -> !kept("discussmember", uin, "10001"));
		assertFalse(discussions(host).contains("tv_friend_name \"Trip\""));
	}

	@Test
	public void aBlankNameIsRefused() throws Exception {
		AppHost host = newDiscussion();
		host.tap("shell_right_icon");
		host.tap("modify_discussion_name_container");
		host.type("discussion_info_name_edit", "   ");
		host.tap(ok(host));
		// A name of only spaces counts as empty: a toast shows and the title keeps the default
		// name.
		assertTrue(host.screen().contains("-- toast: " + host.top().getString(R.string.create_discussion_name_empty_tips)));
		assertTrue(text(host, "discussion_info_title").endsWith(host.top().getString(R.string.create_discussion_default_name)));
	}
}
