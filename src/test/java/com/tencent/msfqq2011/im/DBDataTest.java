/*
 * Each test runs against a DBData opened for account 10001 before the test and closed after it.
 * The helpers build fixed reply objects: friends 20000 to 20002 with remarks rem0 to rem2 and
 * faces 7 to 9; group 0 holding 20000 and 20002 and group 1 holding 20001; troop 888 with code
 * 777; discussion 5555; and messages hi0 to hi2 from 20000 at times 100 to 102. The tests'
 * expected numbers follow from these values.
 */
package com.tencent.msfqq2011.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.bean.RecentListItem;
import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.Groups;
import com.tencent.msfqq2011.im.struct.MessageRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account's local store through DBData, called as the core's reply decoders and the lists call it.
 */
@RunWith(RobolectricTestRunner.class)
public class DBDataTest {

	private DBData db;

	@Before
	public void open() {
		db = new DBData();
		db.open("10001");
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void loginSettingsSavedByTwoReadersKeepBothChanges() {
		// the friend-list reply's thread and the log-in screen each read, change one field and save
		LoginParam worker = new MsfQQSharedPre("10001").getLoginParam();
		LoginParam screen = new MsfQQSharedPre("10001").getLoginParam();
		screen.autoLogin = true;
		new MsfQQSharedPre("10001").saveLoginParam(screen);
		worker.friendlistFinishedTime = 5L;
		new MsfQQSharedPre("10001").saveLoginParam(worker);
		LoginParam stored = new MsfQQSharedPre("10001").getLoginParam();
		assertTrue(stored.autoLogin);
		assertEquals(5L, stored.friendlistFinishedTime);

		// a switch turned back is saved too
		screen.autoLogin = false;
		new MsfQQSharedPre("10001").saveLoginParam(screen);
		assertEquals(false, new MsfQQSharedPre("10001").getLoginParam().autoLogin);
	}

	@Test
	public void friendsAreStoredWithTheirGroups() {
		db.saveFriendLists(friends(), groups(), 5L);

		assertTrue(db.hasFriendList());
		// Ordered by seqid, Friends is expected first, so index 1 is Classmates.
		List<Groups> groups = db.getGroups(null, null, "seqid");
		assertEquals(2, groups.size());
		assertEquals("Classmates", groups.get(1).group_name);
		// Only 20001 has groupId 1, and its name column holds its remark, rem1, not its nick.
		List<FriendListItem> inGroup1 = db.getFriendListItems("groupid=?", new String[] { "1" }, "status,detalStatusFlag,name");
		assertEquals(1, inGroup1.size());
		assertEquals("rem1", inGroup1.get(0).mFriends.name);
		assertEquals("nick2", db.getFriends("20002").nick);
		assertEquals(3, db.getFriendCount());
	}

	@Test
	public void troopsAreStoredWithTheirMembers() {
		storeTroop();

		// storeTroop saves a single troop, so index 0 is troop 888. Its code, 777, is also found
		// from the uin through getTroopCode.
		TroopListItem troop = (TroopListItem) db.getTroopListItems().get(0);
		assertEquals("troop", troop.troopInfo.troopname);
		assertEquals(777L, troop.mTroopSelfInfo.troopCode);
		assertEquals(777L, db.getTroopCode("888"));
		assertEquals(3, db.queryTroopMembers("888", null).size()); // the two members and the list's time row
		// Members are looked up by troop uin and member uin; 30001 was stored with the nick m1.
		assertEquals("m1", db.getTroopMember("888", "30001").friendnick);
	}

	@Test
	public void discussionsAreStoredWithTheirMembers() {
		db.saveDiscussionInfo(discussion());
		db.saveDiscussionMemberInfos(discussion());

		List<DiscussionInfo> discussions = db.getDiscussionInfos();
		assertEquals("disc", discussions.get(0).Name);
		// Both members, 10001 and 20001, are stored, so the owner is counted too.
		assertEquals(2, db.queryDiscussionMembers("5555", null).size());
		assertEquals("20001", db.getDiscussionMember("5555", "20001").memberUin);
	}

	@Test
	public void messagesOfAConversationAreStoredAndReadBack() {
		db.saveFriendLists(friends(), groups(), 5L);
		db.saveMessagesWithRecent(messages(), true);
		storeTroop();
		db.saveGroupPushMsg(troopMessage(5));

		// Type 0 with uin 20000 reads the friend conversation, and ordering by time returns the
		// three texts in the order they were saved.
		List<MessageRecord> chat = db.queryMessageList(0, "20000", 0, 0, null, null, "time");
		assertEquals("[hi0, hi1, hi2]", texts(chat));
		assertEquals("20000", chat.get(0).senderuin);
		// Type 1 with uin 888 reads the troop conversation written by saveGroupPushMsg.
		assertEquals("[yo]", texts(db.queryMessageList(1, "888", 0, 0, null, null, "time")));
		List<RecentListItem> recent = db.getRecentListItems(null);
		// Troop 888, whose last message is at time 200, is expected ahead of friend 20000, whose
		// last is at 102. The friend row carries the stored friend, with remark rem0 and faceId 7.
		assertEquals("888", recent.get(0).mRecentUser.uin);
		assertEquals("rem0", recent.get(1).mFriends.name);
		assertEquals(7, recent.get(1).mFriends.faceid);
	}

	@Test
	public void unreadCountsAndDeletes() {
		db.saveFriendLists(friends(), groups(), 5L);
		MessageRecord[] saved = db.saveMessagesWithRecent(messages(), true);

		// All three saved messages start out unread, so the selection isread=0 finds them.
		assertEquals(3, db.queryMessageList(0, "20000", 0, 0, "isread=?", new String[] { "0" }, null).size());
		assertEquals(3, db.getMessageCount("20000", 0));
		// Marks the whole 20000 conversation read. The next unread query finds nothing and returns
		// null rather than an empty list.
		db.markTableRead("20000", 0);
		assertNull(db.queryMessageList(0, "20000", 0, 0, "isread=?", new String[] { "0" }, null)); // nothing unread

		// saved holds the records as they were stored, with their ids. Deleting hi0 by id removes
		// exactly one row and leaves 2.
		assertEquals(1, db.deleteMessagesById(0, "20000", saved[0].getId(), false));
		assertEquals(2, db.getMessageCount("20000", 0));
		// The return value is the number of rows removed, here the remaining two.
		assertEquals(2, db.deleteRecentMessages("20000", 0));
		assertEquals(0, db.getMessageCount("20000", 0));

		// Deleting friend 20002 drops the friend count from 3 to 2.
		db.deleteFriend("20002");
		assertNull(db.getFriends("20002"));
		assertEquals(2, db.getFriendCount());
		db.saveDiscussionInfo(discussion());
		// The discussion is saved first, so the delete has a row to remove.
		db.deleteDiscussion("5555");
		assertNull(db.getDiscussionInfo("5555"));
	}

	@Test
	public void rulesOfTheStore() {
		// the same friend list again makes no second row, and a profile reply keeps the remark
		db.saveFriendLists(friends(), groups(), 5L);
		// The second save carries a later time, 6, and still leaves 3 friends, so saving the same
		// list again adds no rows.
		db.saveFriendLists(friends(), groups(), 6L);
		assertEquals(3, db.getFriendCount());
		KQQ.ProfFriendInfoRes profile = new KQQ.ProfFriendInfoRes();
		profile.uin = 20001;
		profile.profileFields = new java.util.HashMap();
		// The value stored under key 20002 comes back as the profile's nickname.
		profile.profileFields.put(Short.valueOf((short) 20002), "pnick".getBytes());
		assertEquals("pnick", db.saveProfileFriendInfo(profile).nickname);
		assertEquals("rem1", db.getFriends("20001").name);
		assertEquals(3, db.getFriendCount());
		// online friends are counted in their group
		friendlist.GetSimpleOnlineFriendInfoResp online = new friendlist.GetSimpleOnlineFriendInfoResp();
		online.onlineFriendInfos = new ArrayList();
		friendlist.SimpleOnlineFriendInfo on = new friendlist.SimpleOnlineFriendInfo();
		on.friendUin = 20001;
		on.status = 10;
		online.onlineFriendInfos.add(on);
		// Friend 20001 with status 10 is the only online entry. The call returns 1, and group 1,
		// Classmates, counts one online friend.
		assertEquals(1, db.saveOnlineFriendInfo(online));
		assertEquals(1, ((Groups) db.getGroups(null, null, "seqid").get(1)).group_online_friend_count);
		// a message or troop message already stored is dropped
		db.saveMessagesWithRecent(messages(), true);
		// A repeat of already-stored messages returns an empty array, not null.
		assertEquals(0, db.saveMessagesWithRecent(messages(), true).length);
		storeTroop();
		// The first save of troop seq 5 returns a one-item list and the repeat returns null. The
		// last seq stored for type 1, troop 888, is then 5.
		assertEquals(1, db.saveGroupPushMsg(troopMessage(5)).size());
		assertNull(db.saveGroupPushMsg(troopMessage(5)));
		assertEquals(5L, db.getLastShmsgSeq(1, "888"));
		// a group picture segment that can't be read ends the message's parsing
		byte[] picture = new byte[50];
		Arrays.fill(picture, (byte) 'z');
		// The body is 50 bytes of z, with seven fixed leading bytes and a final A. Saving it as
		// seq 6 returns null.
		System.arraycopy(new byte[] { 21, 54, 'x', '5', '0', 'A', 'A' }, 0, picture, 0, 7);
		picture[49] = 'A';
		PushNotifyPack.RequestPushGroupMsg bad = troopMessage(6);
		bad.msgContent = picture;
		assertNull(db.saveGroupPushMsg(bad));
		// counting messages by time leaves them in place; a limited recent list
		assertEquals(2, db.getCountByTime(0, "20000", 100, 101));
		assertEquals(3, db.getMessageCount("20000", 0));
		// Only two conversations exist, friend 20000 and troop 888, so both fit within limit 10.
		assertEquals(2, db.getRecentListItems(" limit 10").size());
	}

	/**
	 * Saves troop 888 in three steps: the self list with time 3, the troop info with the name
	 * troop, then members 30000 and 30001, nicknamed m0 and m1, with list time 9.
	 */
	private void storeTroop() {
		ArrayList troops = new ArrayList();
		friendlist.stTroopNum num = new friendlist.stTroopNum();
		num.troopUin = 888;
		num.troopCode = 777;
		troops.add(num);
		db.saveTroopSelfInfos(troops, 3L);
		ArrayList infos = new ArrayList();
		friendlist.stTroopInfoV2 info = new friendlist.stTroopInfoV2();
		info.troopUin = 888;
		info.troopCode = 777;
		info.troopName = "troop";
		infos.add(info);
		db.saveTroopInfos(infos);
		friendlist.GetTroopMemberListResp members = new friendlist.GetTroopMemberListResp();
		members.troopUin = 888;
		members.troopCode = 777;
		members.troopMembers = new ArrayList();
		for (int i = 0; i < 2; i++) {
			friendlist.stTroopMemberInfo m = new friendlist.stTroopMemberInfo();
			m.memberUin = 30000 + i;
			m.nick = "m" + i;
			members.troopMembers.add(m);
		}
		db.saveTroopMembers(members, 9L);
	}

	private static ArrayList friends() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < 3; i++) {
			friendlist.FriendInfo f = new friendlist.FriendInfo();
			f.friendUin = 20000 + i;
			f.nick = "nick" + i;
			f.remark = "rem" + i;
			f.groupId = (byte) (i % 2 == 0 ? 0 : 1);
			f.status = 20;
			f.faceId = (short) (7 + i);
			list.add(f);
		}
		return list;
	}

	private static ArrayList groups() {
		ArrayList list = new ArrayList();
		for (int g = 0; g < 2; g++) {
			friendlist.GroupInfo group = new friendlist.GroupInfo();
			group.groupId = (byte) g;
			group.groupName = g == 0 ? "Friends" : "Classmates";
			// The friendCount values 2 and 1 match the number of friends that friends() places in
			// each group.
			group.friendCount = 2 - g;
			list.add(group);
		}
		return list;
	}

	private static QQService.RespGetDiscussInfo discussion() {
		QQService.RespGetDiscussInfo d = new QQService.RespGetDiscussInfo();
		d.discussUin = 5555;
		d.ownerUin = 10001;
		d.name = "disc";
		d.members = new ArrayList();
		for (long uin : new long[] { 10001, 20001 }) {
			QQService.DiscussMemberInfo m = new QQService.DiscussMemberInfo();
			m.memberUin = uin;
			d.members.add(m);
		}
		return d;
	}

	private static MessageRecord[] messages() {
		MessageRecord[] records = new MessageRecord[3];
		for (int i = 0; i < 3; i++) {
			MessageRecord r = new MessageRecord();
			r.selfuin = "10001";
			r.frienduin = r.senderuin = "20000";
			r.msg = "hi" + i;
			r.time = 100 + i;
			r.msgid = 1000 + i;
			records[i] = r;
		}
		return records;
	}

	/**
	 * seq varies so a test can either repeat a stored message (5) or add a new one (6).
	 */
	private static PushNotifyPack.RequestPushGroupMsg troopMessage(int seq) {
		PushNotifyPack.RequestPushGroupMsg m = new PushNotifyPack.RequestPushGroupMsg();
		m.groupCode = 888;
		m.senderUin = 30000;
		m.msgSeq = seq;
		m.msgTime = 200;
		m.msgContent = "yo".getBytes();
		return m;
	}

	private static String texts(List<MessageRecord> records) {
		List<String> texts = new ArrayList<String>();
		for (MessageRecord r : records) {
			texts.add(r.msg);
		}
		return texts.toString();
	}
}
