// Stands in for the server protocol's struct friendlist.DelFriendResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DelFriendResp extends JceStruct {
	public int result = 0;
	public long friendUin = 0L;

	public DelFriendResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(friendUin, 1);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		friendUin = is.read(friendUin, 1, false);
	}
}
