/*
 * Drives the client core against the server run by CoreRun and checks that data comes back later.
 * Covered are a signature and a friend remark, troop and discussion messages pushed to logged-in
 * members or fetched by members who log in later, and offline friend messages delivered at the
 * next log-in. Also covered are a shield that drops one sender's messages and an added face photo
 * listed again. Every call is asynchronous: each step polls either an account's DBData or a
 * CoreRun.Replies collector through CoreRun.await, so a request never races the one it depends on.
 * A fresh core is started before each test and stopped after it.
 */
package com.tencent.msfqq2011.im;

import static org.junit.Assert.assertEquals;

import com.qq.taf.jce.HexUtil;
import com.tencent.msfqq2011.im.bean.GetSigBatchReq;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the client sends the server stand-in keeps, and hands back or on to other accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {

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
	public void signatureAndRemarkSetByTheClientAreWhatTheServerReturnsNextTime() throws Exception {
		final DBData alice = CoreRun.logInAndWait(core, "10001", "alice123", "10002");
		final CoreRun.Replies sign = new CoreRun.Replies(), remark = new CoreRun.Replies();
		core.setSignature(sign, "10001", "Off to the hills");
		// Renames friend 10002 for account 10001; both replies must succeed before the friend list
		// is requested again, or the server could still answer with the old name.
		core.profileService.requestChangeFriendName(remark, "10001", "10002", "Bobby", FlowActionBase.FLOW_TYPE_DEFAULT);
		CoreRun.await("set", () -> sign.succeeded() && remark.succeeded());

		// The remark reaches DBData here only if the server returns it in the fresh friend list.
		core.requestFriendList(null, "10001", true);
		CoreRun.await("remark back", () -> "Bobby".equals(alice.getFriends("10002").name));
		final DBData bob = CoreRun.logInAndWait(core, "10002", "bob456", "10001");
		// The signature is read by another account, 10002, so it can only have come from the
		// server and not from 10001's own store.
		core.requestSignatures(null, "10002", new String[] { "10001" }, new GetSigBatchReq(3, 0, true));
		CoreRun.await("signature back", () -> bob.getFriendMore("10001") != null && "Off to the hills".equals(bob.getFriendMore("10001").signature));
	}

	@Test
	public void troopMessageReachesItsMembers() throws Exception {
		CoreRun.logInAndWait(core, "10001", "alice123", "10002");
		final DBData bob = CoreRun.logInAndWait(core, "10002", "bob456", "10001");
		core.sendTroopMessage(null, "10001", "20001", "Meet at the station", 5L);
		// CoreRun.texts takes the chat type: these tests use 0 for friends, 1 for troops and 2000
		// for discussions.
		CoreRun.await("pushed to bob", () -> CoreRun.texts(bob, 1, "20001").contains("Meet at the station"));

		// 10003 logs in only after the send, so the message cannot have been pushed to it and must
		// be fetched.
		final DBData carol = CoreRun.logInAndWait(core, "10003", "carol789", "10001");
		final CoreRun.Replies unread = new CoreRun.Replies();
		// The unread count request must succeed before the sync; syncTroopMessages then pulls the
		// troop's stored messages into 10003's table.
		core.requestGroupMsgNum(unread, "10003", new String[] { "20001" }, 1, 0);
		CoreRun.await("unread counted", unread::succeeded);
		core.syncTroopMessages(null, "10003", "20001", false);
		CoreRun.await("fetched by carol", () -> CoreRun.texts(carol, 1, "20001").contains("Meet at the station"));
	}

	@Test
	public void discussionMessageReachesItsMembers() throws Exception {
		final DBData alice = CoreRun.logInAndWait(core, "10001", "alice123", "10002");
		// The receiving account's discussion row is awaited first, so the later message arrives
		// for a discussion it already knows.
		CoreRun.await("discussion stored", () -> alice.getDiscussionInfo("4000001") != null);
		CoreRun.logInAndWait(core, "10002", "bob456", "10001");
		core.sendDiscussMsg(null, "10002", "4000001", "Noodles today?", null);
		CoreRun.await("alice gets it", () -> CoreRun.texts(alice, 2000, "4000001").contains("Noodles today?"));

		final DBData carol = CoreRun.logInAndWait(core, "10003", "carol789", "10001");
		// 10003 logs in after the send and gets the message with no explicit fetch.
		CoreRun.await("carol gets it at log-in", () -> CoreRun.texts(carol, 2000, "4000001").contains("Noodles today?"));
	}

	@Test
	public void waitingMessagesOfTheDataFileArriveAtLogIn() throws Exception {
		final DBData alice = CoreRun.logInAndWait(core, "10001", "alice123", "10002");
		// equals rather than contains proves both texts are stored in this order and nothing else
		// is in the chat.
		CoreRun.await("arrived", () -> CoreRun.texts(alice, 0, "10002").equals("[Hi Alice, are you free on Saturday?, Bring the map, please.]"));
	}

	@Test
	public void offlineRecipientGetsTheMessageAtItsNextLogIn() throws Exception {
		CoreRun.logInAndWait(core, "10002", "bob456", "10001");
		CoreRun.Replies sent = new CoreRun.Replies();
		// 10003 is not logged in yet; the send must still succeed because the server keeps the
		// message.
		core.sendFriendMessage(sent, "10002", "10003", "Call me back", 9L, false);
		CoreRun.await("sent", sent::succeeded);

		final DBData carol = CoreRun.logInAndWait(core, "10003", "carol789", "10001");
		CoreRun.await("arrived", () -> CoreRun.texts(carol, 0, "10002").contains("Call me back"));
		// Exactly one text is expected, so the kept message is delivered once and not repeated.
		assertEquals("[Call me back]", CoreRun.texts(carol, 0, "10002"));
	}

	@Test
	public void blackListedSendersMessagesAreDropped() throws Exception {
		final DBData alice = CoreRun.logInAndWait(core, "10001", "alice123", "10002");
		CoreRun.Replies block = new CoreRun.Replies();
		// 10001 shields 10003, and the shield must be confirmed before 10003 sends.
		core.setFriendMsgShield(block, "10001", "10003", true);
		CoreRun.await("blocked", block::succeeded);
		CoreRun.logInAndWait(core, "10003", "carol789", "10001");
		CoreRun.Replies sent = new CoreRun.Replies();
		core.sendFriendMessage(sent, "10003", "10001", "Are you there?", 3L, false);
		// The sender's request still succeeds; the message is dropped on the way to 10001, not
		// refused to 10003.
		CoreRun.await("sent", sent::succeeded);

		CoreRun.logInAndWait(core, "10002", "bob456", "10001");
		// A message from an unshielded friend is sent and awaited as a marker that delivery to
		// 10001 has run, which gives the empty check below meaning.
		core.sendFriendMessage(null, "10002", "10001", "Still on for Saturday", 4L, false);
		CoreRun.await("bob's arrives", () -> CoreRun.texts(alice, 0, "10002").contains("Still on for Saturday"));
		assertEquals("[]", CoreRun.texts(alice, 0, "10003"));
	}

	@Test
	public void facePhotoAddedIsListedNextTime() throws Exception {
		CoreRun.logInAndWait(core, "10001", "alice123", "10002");
		// Adds a three-byte photo; the listing hex-encodes each file key, so bytes 7, 8, 9 read
		// back as "[070809]".
		core.lbsService.requestAddFace(null, "10001", new byte[] { 7, 8, 9 }, 0, FlowActionBase.FLOW_TYPE_DEFAULT);
		CoreRun.await("listed", () -> "[070809]".equals(faces("10001")));
	}

	/** The face photos' keys the server lists for the account, as the profile screen asks for them. */
	private String faces(String uin) throws Exception {
		// Asks as 10001 about uin and waits for the first reply; its extraData must echo the uin
		// asked about.
		final CoreRun.Replies replies = new CoreRun.Replies();
		core.requestPortraitList(replies, "10001", uin, 0);
		CoreRun.await("answered", () -> !replies.got.isEmpty());
		FromServiceMsg reply = replies.got.get(0);
		assertEquals(uin, reply.extraData.getString("friendUin"));
		List<String> keys = new ArrayList<String>();
		// The vFaceInfo attribute is an untyped List, so each element is cast to
		// QQService.FaceInfo before its fileKey is hex-encoded.
		for (Object face : (List) reply.getAttribute("vFaceInfo")) {
			keys.add(HexUtil.bytes2HexStr(((QQService.FaceInfo) face).fileKey));
		}
		return keys.toString();
	}
}
