// Stands in for the server protocol's struct friendlist.CheckFriendResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CheckFriendResp extends JceStruct {
	public int result = 0;
	public long friendUin = 0L;
	public int checkResult = 0;

	public CheckFriendResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(friendUin, 1);
		os.write(checkResult, 2);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		friendUin = is.read(friendUin, 1, false);
		checkResult = is.read(checkResult, 2, false);
	}
}
