// Stands in for the server protocol's struct KQQ.ChangeFriendNameReq.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChangeFriendNameReq extends JceStruct {
	public long uin = 0L;
	public String name = "";

	public ChangeFriendNameReq() {
	}

	public ChangeFriendNameReq(long uin, String name) {
		this.uin = uin;
		this.name = name;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(name, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		name = is.read(name, 1, false);
	}
}
