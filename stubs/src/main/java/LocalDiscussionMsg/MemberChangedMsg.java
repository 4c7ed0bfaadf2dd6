// Stands in for the server protocol's discussion member-change notice parser.
package LocalDiscussionMsg;

import OnlinePushPack.MsgInfo;
import TroopTempTalk.PkgTools;

public final class MemberChangedMsg {
	public long discussUin;
	public int changeType;
	public long operatorUin;
	public long memberUin;

	// Content: discussion uin(4) change type(1) operator uin(4) member uin(4).
	public static MemberChangedMsg parseMemberChangedMsg(MsgInfo info) {
		byte[] b = info.msgContent;
		if (b == null || b.length < 13)
			return null;
		MemberChangedMsg msg = new MemberChangedMsg();
		msg.discussUin = PkgTools.getLongData(b, 0);
		msg.changeType = b[4];
		msg.operatorUin = PkgTools.getLongData(b, 5);
		msg.memberUin = PkgTools.getLongData(b, 9);
		return msg;
	}
}
