/*
 * Declares a single public string constant, FROM_RECENT_MEMBER_FACE, for other classes to
 * reference.
 */
package com.tencent.padqq.module.home.recentchat;

public class RecentContanst {
	public  static final String FROM_RECENT_MEMBER_FACE = "from_recent_member_face";

}
