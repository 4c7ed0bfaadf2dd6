/*
 * Logs a core in through CoreRun and checks what it stores in the account's DBData: friends with
 * their groups, the troop list with self info and members, and discussions. It then checks that a
 * friend message sent by one logged-in account lands in the other account's message table. Each
 * test gets a fresh core from start() and shuts that same core down in stop(), so accounts do not
 * carry over between tests. Storage runs asynchronously after log-in, so every read first waits on
 * CoreRun.await until the rows it needs exist.
 */
package com.tencent.msfqq2011.im;

import static org.junit.Assert.assertEquals;

import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.Groups;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsfQQTest {

	/**
	 * Created before each test and passed to every CoreRun call; stop() hands this same instance
	 * back so it is shut down.
	 */
	private MsfQQ core;

	@Before
	public void start() {
		core = CoreRun.start();
	}

	@After
	public void stop() throws Exception {
		CoreRun.stop(core);
	}

	@Test
	public void logInStoresTheAccountsFriendsGroupsTroopsMembersAndDiscussions() throws Exception {
		CoreRun.logIn(core, "10001", "alice123");
		final DBData db = core.getDBData("10001");
		// Waits on all four kinds of rows because each arrives by its own reply; waiting on
		// friends alone could let the troop or discussion asserts run before their data is stored.
		CoreRun.await("contacts stored", () -> db.getFriends("10003") != null && db.getTroopInfo("20001") != null
				&& db.queryTroopMembers("20001", null) != null && db.queryDiscussionMembers("4000001", null) != null);

		Friends carol = db.getFriends("10003");
		assertEquals("Carol from school", carol.name);
		assertEquals(1, carol.groupid);
		// Sorted by seqid, so index 1 is the second group in the server's order, not in name
		// order.
		List<Groups> groups = db.getGroups(null, null, "seqid");
		assertEquals(2, groups.size());
		assertEquals("Classmates", groups.get(1).group_name);
		List<TroopListItem> troops = db.getTroopListItems();
		assertEquals(1, troops.size());
		assertEquals("Weekend hikers", troops.get(0).troopInfo.troopname);
		assertEquals(3000001L, troops.get(0).mTroopSelfInfo.troopCode);
		List<TroopMemberInfo> members = db.queryTroopMembers("20001", null);
		// uins() sorts member uins as strings, so "0" comes first whatever order the query
		// returns.
		assertEquals("[0, 10001, 10002, 10003]", uins(members));
		assertEquals("Bob", db.getTroopMember("20001", "10002").friendnick);
		List<DiscussionInfo> discussions = db.getDiscussionInfos();
		assertEquals("Lunch plans", discussions.get(0).Name);
		assertEquals(3, db.queryDiscussionMembers("4000001", null).size());
	}

	@Test
	public void textToAFriendIsReceivedByTheOtherAccount() throws Exception {
		final DBData alice = CoreRun.logInAndWait(core, "10001", "alice123", "10002");
		CoreRun.logInAndWait(core, "10002", "bob456", "10001");

		// The reply collector is null, so success is judged only by what 10001's table receives.
		core.sendFriendMessage(null, "10002", "10001", "see you at noon", 77L, false);
		CoreRun.await("received", () -> CoreRun.texts(alice, 0, "10002").contains("see you at noon"));
		// Ordering by _id descending with a limit of 1 reads the newest record of the friend chat,
		// which must be the one just received.
		MessageRecord got = (MessageRecord) alice.queryMessageList(0, "10002", 0, 1, null, null, "_id desc").get(0);
		assertEquals("10002", got.senderuin);
	}

	/**
	 * A TreeSet drops duplicate uins and sorts the rest lexicographically, giving a stable string
	 * such as "[0, 10001, 10002, 10003]".
	 */
	static String uins(List<TroopMemberInfo> members) {
		java.util.TreeSet<String> set = new java.util.TreeSet<String>();
		for (TroopMemberInfo m : members) {
			set.add(m.memberuin);
		}
		return set.toString();
	}
}
