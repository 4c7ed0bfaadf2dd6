// Stands in for the server protocol's struct friendlist.GetFriendListResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetFriendListResp extends JceStruct {
	static ArrayList<FriendInfo> cache_friendList;
	static ArrayList<GroupInfo> cache_groupList;

	public short startIndex = 0;
	public short friendCount = 0;
	public short totalFriendCount = 0;
	public ArrayList<FriendInfo> friendList = null;
	public ArrayList<GroupInfo> groupList = null;

	public GetFriendListResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(startIndex, 0);
		os.write(friendCount, 1);
		os.write(totalFriendCount, 2);
		os.write(friendList, 3);
		os.write(groupList, 4);
	}

	public void readFrom(JceInputStream is) {
		startIndex = is.read(startIndex, 0, false);
		friendCount = is.read(friendCount, 1, false);
		totalFriendCount = is.read(totalFriendCount, 2, false);
		if (cache_friendList == null) {
			cache_friendList = new ArrayList<FriendInfo>();
			cache_friendList.add(new FriendInfo());
		}
		friendList = (ArrayList<FriendInfo>) is.read(cache_friendList, 3, false);
		if (cache_groupList == null) {
			cache_groupList = new ArrayList<GroupInfo>();
			cache_groupList.add(new GroupInfo());
		}
		groupList = (ArrayList<GroupInfo>) is.read(cache_groupList, 4, false);
	}
}
