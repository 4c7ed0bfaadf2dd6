// Stands in for the server protocol's struct KQQ.FriendUinInfo.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FriendUinInfo extends JceStruct {
	public long uin = 0L;
	public int type = 0;
	public long time = 0L;

	public FriendUinInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(type, 1);
		os.write(time, 2);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		type = is.read(type, 1, false);
		time = is.read(time, 2, false);
	}
}
