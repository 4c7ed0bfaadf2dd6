// Stands in for the server protocol's struct friendlist.FriendInfo.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FriendInfo extends JceStruct {
	public long friendUin = 0L;
	public String remark = "";
	public byte isRemark = 0;
	public String nick = "";
	public short faceId = 0;
	public byte groupId = 0;
	public byte sqqType = 0;
	public byte status = 0;
	public byte mqqOnLineState = 0;
	public byte sqqOnLineState = 0;
	public byte detalStatusFlag = 0;
	public byte memberLevel = 0;

	public FriendInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(friendUin, 0);
		os.write(remark, 1);
		os.write(isRemark, 2);
		os.write(nick, 3);
		os.write(faceId, 4);
		os.write(groupId, 5);
		os.write(sqqType, 6);
		os.write(status, 7);
		os.write(mqqOnLineState, 8);
		os.write(sqqOnLineState, 9);
		os.write(detalStatusFlag, 10);
		os.write(memberLevel, 11);
	}

	public void readFrom(JceInputStream is) {
		friendUin = is.read(friendUin, 0, false);
		remark = is.read(remark, 1, false);
		isRemark = is.read(isRemark, 2, false);
		nick = is.read(nick, 3, false);
		faceId = is.read(faceId, 4, false);
		groupId = is.read(groupId, 5, false);
		sqqType = is.read(sqqType, 6, false);
		status = is.read(status, 7, false);
		mqqOnLineState = is.read(mqqOnLineState, 8, false);
		sqqOnLineState = is.read(sqqOnLineState, 9, false);
		detalStatusFlag = is.read(detalStatusFlag, 10, false);
		memberLevel = is.read(memberLevel, 11, false);
	}
}
