/*
 * Checks ContactSearcher without Robolectric. Before each test the searcher gets four friends, one
 * troop and one discussion, and each test compares the names search returns, in order, with the
 * expected list. Friend 20001 and the troop share a number, so one search shows friends ranked
 * before troops. hits turns each result into its SearchData name.
 */
package com.tencent.padqq.module.home;

import static org.junit.Assert.assertEquals;

import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.msfqq2011.im.bean.searchdata.SearchData;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.padqq.module.localsearch.ContactSearcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The matching rules of the contacts search: as written, lowercased, as pinyin and as initials, in ranked tiers. */
public class ContactSearchRulesTest {

	private final ContactSearcher searcher = new ContactSearcher();

	/**
	 * Only uin, name and nick are set: "carol from school" matches Carol's name, yet the hit lists
	 * "Carol", her nick.
	 */
	private static FriendListItem friend(String uin, String name, String nick) {
		FriendListItem item = new FriendListItem();
		item.mFriends = new Friends();
		item.mFriends.uin = uin;
		item.mFriends.name = name;
		item.mFriends.nick = nick;
		return item;
	}

	@Before
	public void contacts() {
		// Friends.name is the shown name (the remark when there is one), nick the friend's own
		searcher.setFriends(Arrays.asList(friend("10002", "Bob", "Bob"), friend("10003", "Carol from school", "Carol"),
				friend("10004", "张小明", "张小明"), friend("20001", "Xiaoli", "")));
		TroopListItem troop = new TroopListItem();
		troop.troopInfo = new TroopInfo();
		troop.troopInfo.troopuin = "20001";
		troop.troopInfo.troopname = "小明的群";
		searcher.setTroops(Arrays.asList(troop));
		DiscussionInfo discussion = new DiscussionInfo();
		discussion.DiscussUin = "4000001";
		discussion.Name = "Lunch plans";
		searcher.setDiscussions(Arrays.asList(discussion));
	}

	private List<String> hits(String keyword) {
		List<String> names = new ArrayList<String>();
		for (Object hit : searcher.search(keyword))
			names.add(((SearchData) hit).getName());
		return names;
	}

	@Test
	public void aNameMatchesAsWrittenAsPinyinAndAsInitialsInAnyCase() {
		assertEquals(Arrays.asList("张小明"), hits("张小明"));
		assertEquals(Arrays.asList("张小明"), hits("zhangxiaoming"));
		// ZXM is the initials of zhang xiao ming in capitals, so initials match regardless of
		// case.
		assertEquals(Arrays.asList("张小明"), hits("ZXM"));
		assertEquals(Arrays.asList("Carol"), hits("carol from school"));
		assertEquals(Arrays.asList("Lunch plans"), hits("LUNCH"));
	}

	@Test
	public void hitsComeInRankedTiersFriendsFirst() {
		// a name beginning with it (Xiaoli) before a pinyin syllable inside a name (张小明), then the troop
		assertEquals(Arrays.asList("Xiaoli", "张小明", "小明的群"), hits("xiao"));
		// numbers: the friend's, then the troop's; a discussion's number is not searched
		assertEquals(Arrays.asList("Xiaoli", "小明的群"), hits("20001"));
		// 1000 begins the numbers 10002, 10003 and 10004, so all three friends match in list
		// order, while 20001 does not.
		assertEquals(Arrays.asList("Bob", "Carol", "张小明"), hits("1000"));
		assertEquals(Arrays.asList(), hits("4000001"));
	}

	@Test
	public void pinyinInsideANameCountsOnlyAtASyllable() {
		// ming is the pinyin of 明 in both names, so the friend comes first, then the troop.
		assertEquals(Arrays.asList("张小明", "小明的群"), hits("ming"));
		// angx runs from inside zhang into xiao and starts at no syllable, so nothing matches.
		assertEquals(Arrays.asList(), hits("angx"));
	}
}
