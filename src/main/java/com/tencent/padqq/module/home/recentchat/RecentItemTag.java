/*
 * Identifies a recent-list row by uin, type and itemType; RecentChatCard passes such a tag to
 * findViewWithTag to locate a row's view.
 */
package com.tencent.padqq.module.home.recentchat;

import com.tencent.msfqq2011.im.bean.RecentListItem;

public class RecentItemTag {

	public String uin;

	public int type;

	public int itemType;

	/**
	 * Returns null for itemType 1 items or items without a recent user, so such rows get no tag.
	 */
	public static RecentItemTag createTagByItem(RecentListItem item) {
		if ((item == null) || (item.itemType == 1)
				|| (item.mRecentUser == null))
			return null;
		RecentItemTag tag = new RecentItemTag();
		tag.itemType = item.itemType;
		tag.type = item.mRecentUser.type;
		tag.uin = item.mRecentUser.uin;
		return tag;
	}

	/**
	 * Uins compare ignoring case. Type is checked only when this tag's type is 1, so a type 0 tag
	 * matches a type 1 argument with the same uin, but not the reverse. An argument with a null
	 * uin or itemType 1 never matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RecentItemTag))
			return false;
		RecentItemTag tag = (RecentItemTag) obj;
		return ((tag != null) && (tag.uin != null)
				&& (tag.itemType != 1)
				&& (tag.uin.equalsIgnoreCase(this.uin))
				&& (tag.itemType == this.itemType) && (((this.type != 1) || (tag.type == this.type))));
	}
}
