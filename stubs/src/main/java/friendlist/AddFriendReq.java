// Stands in for the server protocol's struct friendlist.AddFriendReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AddFriendReq extends JceStruct {
	public long uin = 0L;
	public long friendUin = 0L;
	public int friendSetting = 0;
	public byte allowAdded = 0;
	public byte msgLength = 0;
	public String msg = "";
	public byte groupId = 0;

	public AddFriendReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(friendUin, 1);
		os.write(friendSetting, 2);
		os.write(allowAdded, 3);
		os.write(msgLength, 4);
		os.write(msg, 5);
		os.write(groupId, 6);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		friendUin = is.read(friendUin, 1, false);
		friendSetting = is.read(friendSetting, 2, false);
		allowAdded = is.read(allowAdded, 3, false);
		msgLength = is.read(msgLength, 4, false);
		msg = is.read(msg, 5, false);
		groupId = is.read(groupId, 6, false);
	}
}
