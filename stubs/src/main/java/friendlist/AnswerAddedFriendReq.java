// Stands in for the server protocol's struct friendlist.AnswerAddedFriendReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AnswerAddedFriendReq extends JceStruct {
	public long uin = 0L;
	public long friendUin = 0L;
	public int allowFlag = 0;
	public byte utf8Flag = 0;
	public byte msgLength = 0;
	public String msg = "";

	public AnswerAddedFriendReq() {
	}

	public AnswerAddedFriendReq(long uin, long friendUin, int allowFlag, byte utf8Flag, byte msgLength, String msg) {
		this.uin = uin;
		this.friendUin = friendUin;
		this.allowFlag = allowFlag;
		this.utf8Flag = utf8Flag;
		this.msgLength = msgLength;
		this.msg = msg;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(friendUin, 1);
		os.write(allowFlag, 2);
		os.write(utf8Flag, 3);
		os.write(msgLength, 4);
		os.write(msg, 5);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		friendUin = is.read(friendUin, 1, false);
		allowFlag = is.read(allowFlag, 2, false);
		utf8Flag = is.read(utf8Flag, 3, false);
		msgLength = is.read(msgLength, 4, false);
		msg = is.read(msg, 5, false);
	}
}
