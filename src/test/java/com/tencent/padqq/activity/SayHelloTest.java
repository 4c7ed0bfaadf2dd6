/*
 * Sends a greeting to someone nearby and checks the other side. Account 10001 writes to 10004 from
 * the nearby-people list, and the stub server stores an "accost" record. Then 10004 logs in after
 * a restart on the same device and finds the greeting in the greetings list, opening a chat from
 * it.
 */
package com.tencent.padqq.activity;

import static com.tencent.padqq.activity.Hosts.await;
import static com.tencent.padqq.activity.PeopleSteps.kept;
import static com.tencent.padqq.activity.PeopleSteps.text;
import static org.junit.Assert.assertEquals;

import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SayHelloTest {

	@Test
	public void aGreetingFromSomeoneNearbyOpensFromTheGreetingsList() throws Exception {
		AppHost alice = PeopleSteps.logIn("10001", "alice123");
		alice.tap("recover_imageview");
		alice.tap("nearPeople");
		await(alice, () -> alice.find("Dan") != null);
		alice.tap("Dan");
		alice.tap("left");
		alice.type("chat_input", "Hello Dan");
		alice.tap("chat_send");
		// The accost record is keyed by the receiver, then the sender.
		await(alice, () -> kept("accost", "10004", "10001"));

		AppHost dan = PeopleSteps.logInAgain("10004", "dan000");
		// The greeting reaches the new session as a recent row named "9999"; tapping that row
		// opens the greetings list.
		await(dan, () -> "9999".equals(text(dan, "recent_name")));
		// the greeter's info came with the greeting
		await(dan, () -> QQAppProxy.QQCore.getDBData("10004").getFriends("10001") != null);
		assertEquals("Alice", QQAppProxy.QQCore.getDBData("10004").getFriends("10001").nick);
		dan.tap("recent_name");
		assertEquals("Hello Dan", text(dan, "sayhello_item_msg"));
		// Tapping the greeting's title opens a chat that shows the received text.
		dan.tap("sayhello_item_title");
		await(dan, () -> dan.top() instanceof ChatWindowActivity && "Hello Dan".equals(text(dan, "chat_recv_text_content")));
	}
}
