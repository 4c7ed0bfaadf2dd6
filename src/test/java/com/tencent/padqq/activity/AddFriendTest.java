/*
 * Checks adding a friend through the UI between two accounts. The request is made from a contacts
 * search, the verification text is stored on the server, and the recipient answers it from its
 * system messages. A second case covers an account that anyone may add, which is added at once.
 * PeopleSteps logs accounts in and moves between screens, kept() tells whether the server holds a
 * record of a type for two uins, and Hosts.await polls until a condition holds. The recipient logs
 * in with logInAgain after the sender has acted, so it sees requests only as stored data.
 */
package com.tencent.padqq.activity;

import static com.tencent.padqq.activity.Hosts.await;
import static com.tencent.padqq.activity.PeopleSteps.kept;
import static com.tencent.padqq.activity.PeopleSteps.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.padqq.R;
import com.tencent.padqq.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

	/** The account looks the number up from its contacts' search and asks to add it as a friend. */
	private static void searchAndAdd(AppHost host, String uin) throws Exception {
		PeopleSteps.contacts(host);
		host.type("search_src_text", uin);
		host.tap("search_number_section");
		host.tap("add_friend_search");
		// The result row's uin is awaited before tapping add, because the search answer arrives
		// asynchronously.
		await(host, () -> uin.equals(text(host, "add_friend_item_uin")));
		host.tap("add_friend_item_button");
	}

	/** The friend requests in the account's recent list: the row of the system number opens them. */
	private static void openRequests(AppHost host) throws Exception {
		// Requests appear under the recent row of system number 10000, which is awaited before it
		// is opened.
		await(host, () -> "10000".equals(text(host, "recent_name")));
		host.tap("recent_name");
		await(host, () -> host.find("sysmsg_accept") != null);
	}

	/** The friends tab of the account's contacts shows the name. */
	private static boolean onFriendList(AppHost host, String name) throws Exception {
		// Goes home first so that contacts open from a known screen before the friends tab is
		// chosen.
		PeopleSteps.home(host);
		PeopleSteps.contacts(host);
		host.tap("ivFriendListTabIcon_Child1");
		return host.screen().contains("tv_friend_name \"" + name + "\"");
	}

	@Test
	public void aFriendAddedFromSearchIsOnBothListsOnceTheOtherAccepts() throws Exception {
		AppHost alice = PeopleSteps.logIn("10001", "alice123");
		searchAndAdd(alice, "10004");
		// Dan asks to be verified
		alice.type("add_friend_verify_input", "Hi Dan, Alice here");
		alice.tap("add_friend_verify_submit");
		// The request must be kept on the server before 10004 logs in, or its request list would
		// be empty.
		await(alice, () -> kept("friendreq", "10001", "10004"));

		AppHost dan = PeopleSteps.logInAgain("10004", "dan000");
		openRequests(dan);
		assertTrue(text(dan, "sysmsg_text").contains("Hi Dan, Alice here"));
		dan.tap("sysmsg_accept");
		await(dan, () -> onFriendList(dan, "Alice"));

		AppHost again = PeopleSteps.logInAgain("10001", "alice123");
		await(again, () -> onFriendList(again, "Dan"));
	}

	@Test
	public void aRefusedRequestAddsNoOneAndAnOpenAccountIsAddedAtOnce() throws Exception {
		AppHost alice = PeopleSteps.logIn("10001", "alice123");
		searchAndAdd(alice, "10004");
		// This time the request is submitted with no verification text.
		alice.tap("add_friend_verify_submit");
		AppHost dan = PeopleSteps.logInAgain("10004", "dan000");
		openRequests(dan);
		dan.tap("sysmsg_refuse");
		// Refusing removes the stored request, and no friend record for the pair is kept.
		await(dan, () -> !kept("friendreq", "10001", "10004"));
		assertFalse(kept("friend", "10004", "10001"));

		// Alice lets anyone add her: no request, no verification
		PeopleSteps.home(dan);
		searchAndAdd(dan, "10001");
		// No verification screen appears: the add completes at once, confirmed by the
		// profile_add_done toast.
		await(dan, () -> dan.screen().contains("-- toast: " + dan.top().getString(R.string.profile_add_done)));
		assertTrue(kept("friend", "10004", "10001"));
		await(dan, () -> onFriendList(dan, "Alice"));
	}
}
