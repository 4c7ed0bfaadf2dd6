// Stands in for the server protocol's struct KQQ.GroupMngReq.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GroupMngReq extends JceStruct {
	public int reqType = 0;
	public long uin = 0L;
	public byte[] body = null;

	public GroupMngReq() {
	}

	public void setReqType(int reqType) {
		this.reqType = reqType;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void writeTo(JceOutputStream os) {
		os.write(reqType, 0);
		os.write(uin, 1);
		os.write(body, 2);
	}

	public void readFrom(JceInputStream is) {
		reqType = is.read(reqType, 0, false);
		uin = is.read(uin, 1, false);
		body = is.read(body, 2, false);
	}
}
