// Stands in for the server protocol's struct friendlist.DelFriendReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DelFriendReq extends JceStruct {
	public long uin = 0L;
	public long friendUin = 0L;
	public byte delType = 0;

	public DelFriendReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(friendUin, 1);
		os.write(delType, 2);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		friendUin = is.read(friendUin, 1, false);
		delType = is.read(delType, 2, false);
	}
}
