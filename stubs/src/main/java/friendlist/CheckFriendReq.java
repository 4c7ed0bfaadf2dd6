// Stands in for the server protocol's struct friendlist.CheckFriendReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CheckFriendReq extends JceStruct {
	public long uin = 0L;
	public long friendUin = 0L;

	public CheckFriendReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(friendUin, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		friendUin = is.read(friendUin, 1, false);
	}
}
