// Stands in for the server protocol's struct friendlist.GroupInfo.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GroupInfo extends JceStruct {
	public byte groupId = 0;
	public String groupName = "";
	public int friendCount = 0;
	public int onlineFriendCount = 0;
	public int sqqOnlineCount = 0;
	public byte seqId = 0;

	public GroupInfo() {
	}

	public int getFriendCount() {
		return friendCount;
	}

	public int getSqqOnlineCount() {
		return sqqOnlineCount;
	}

	public byte getSeqId() {
		return seqId;
	}

	public void writeTo(JceOutputStream os) {
		os.write(groupId, 0);
		os.write(groupName, 1);
		os.write(friendCount, 2);
		os.write(onlineFriendCount, 3);
		os.write(sqqOnlineCount, 4);
		os.write(seqId, 5);
	}

	public void readFrom(JceInputStream is) {
		groupId = is.read(groupId, 0, false);
		groupName = is.read(groupName, 1, false);
		friendCount = is.read(friendCount, 2, false);
		onlineFriendCount = is.read(onlineFriendCount, 3, false);
		sqqOnlineCount = is.read(sqqOnlineCount, 4, false);
		seqId = is.read(seqId, 5, false);
	}
}
