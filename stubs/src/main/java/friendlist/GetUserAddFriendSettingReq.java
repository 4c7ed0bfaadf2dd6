// Stands in for the server protocol's struct friendlist.GetUserAddFriendSettingReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetUserAddFriendSettingReq extends JceStruct {
	public long uin = 0L;
	public long queryUin = 0L;

	public GetUserAddFriendSettingReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(queryUin, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		queryUin = is.read(queryUin, 1, false);
	}
}
