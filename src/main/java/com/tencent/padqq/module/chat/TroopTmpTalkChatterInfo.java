/*
 * Holds a chatter id string together with a TroopMemberInfo, both public fields set by the
 * constructor.
 */
package com.tencent.padqq.module.chat;

import com.tencent.msfqq2011.im.struct.TroopMemberInfo;

public class TroopTmpTalkChatterInfo {
	public String chatterId;
	public TroopMemberInfo memberInfo;
	
	public TroopTmpTalkChatterInfo(String id, TroopMemberInfo info) {
		chatterId = id;
		memberInfo = info;
	}
	
}
