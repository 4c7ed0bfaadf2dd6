// Stands in for the server protocol's struct friendlist.AddFriendResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AddFriendResp extends JceStruct {
	public int result = 0;
	public long uin = 0L;
	public long addUin = 0L;
	public int setting = 0;
	public byte groupId = 0;
	public short errorCode = 0;

	public AddFriendResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(uin, 1);
		os.write(addUin, 2);
		os.write(setting, 3);
		os.write(groupId, 4);
		os.write(errorCode, 5);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		uin = is.read(uin, 1, false);
		addUin = is.read(addUin, 2, false);
		setting = is.read(setting, 3, false);
		groupId = is.read(groupId, 4, false);
		errorCode = is.read(errorCode, 5, false);
	}
}
