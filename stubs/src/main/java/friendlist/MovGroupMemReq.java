// Stands in for the server protocol's struct friendlist.MovGroupMemReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MovGroupMemReq extends JceStruct {
	public long uin = 0L;
	public byte reqType = 0;
	public byte[] data = null;

	public MovGroupMemReq() {
	}

	public MovGroupMemReq(long uin, byte reqType, byte[] data) {
		this.uin = uin;
		this.reqType = reqType;
		this.data = data;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(reqType, 1);
		os.write(data, 2);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		reqType = is.read(reqType, 1, false);
		data = is.read(data, 2, false);
	}
}
