/*
 * Process-wide set of troop uins reached through static methods: callers add a troop, test for it
 * and remove it. The set is wrapped by Collections.synchronizedSet, so each single call locks it,
 * but a test followed by an add can interleave with other threads.
 */
package com.tencent.msfqq2011.im.temp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Troops whose member nicknames are fetched once their member list has come in.
 */
public class TempUtils {

	private static Set<String> troopMemberNickUins = Collections.synchronizedSet(new HashSet<String>());

	public static void addTroopMemberNickInfo(String troopUin) {
		troopMemberNickUins.add(troopUin);
	}

	public static boolean ifTroopMemberInfoNickExist(String troopUin) {
		return troopMemberNickUins.contains(troopUin);
	}

	public static void delTroopMemberNickInfo(String troopUin) {
		troopMemberNickUins.remove(troopUin);
	}
}
