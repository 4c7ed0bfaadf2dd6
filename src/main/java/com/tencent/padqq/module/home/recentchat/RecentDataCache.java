/*
 * Holds one process-wide list of RecentUser entries, created lazily by getInstance, which callers
 * read or replace as a whole. getRecentUsers returns the stored list itself, so changes made
 * through it show up for every caller.
 */
package com.tencent.padqq.module.home.recentchat;

import com.tencent.msfqq2011.im.struct.RecentUser;

import java.util.ArrayList;
import java.util.List;

public class RecentDataCache {

	private static RecentDataCache cache = null;

	private List recentUsers = new ArrayList();

	public static RecentDataCache getInstance() {
		if (cache == null)
			cache = new RecentDataCache();
		return cache;
	}

	public List getRecentUsers() {
		return this.recentUsers;
	}

	public void setRecentUsers(List users) {
		this.recentUsers = users;
	}

	/**
	 * A match needs the same uin ignoring case and the exact type; for example, "ABC" with type 0
	 * matches a user "abc" of type 0 but not of type 1. A null list or uin gives false, and null
	 * entries are skipped.
	 */
	public boolean containsUser(String targetUin, int type) {
		boolean found = false;

		if ((this.recentUsers == null) || (targetUin == null))
			return false;

		int size = this.recentUsers.size();
		for (int i = 0; i < size; ++i) {
			RecentUser user = (RecentUser) this.recentUsers.get(i);
			if ((user == null) || (!user.uin.equalsIgnoreCase(targetUin))
					|| (user.type != type))
				continue;
			found = true;
			break;
		}

		return found;
	}
}
