// Stands in for the server protocol's struct friendlist.SetGroupReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetGroupReq extends JceStruct {
	public byte reqType = 0;
	public long uin = 0L;
	public byte[] data = null;

	public SetGroupReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(reqType, 0);
		os.write(uin, 1);
		os.write(data, 2);
	}

	public void readFrom(JceInputStream is) {
		reqType = is.read(reqType, 0, false);
		uin = is.read(uin, 1, false);
		data = is.read(data, 2, false);
	}
}
