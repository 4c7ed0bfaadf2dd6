// Stands in for the server protocol's struct KQQ.ProfIncInfoReq.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProfIncInfoReq extends JceStruct {
	public long uin = 0L;
	public int reqType = 0;
	public int reqVersion = 0;

	public ProfIncInfoReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(reqType, 1);
		os.write(reqVersion, 2);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		reqType = is.read(reqType, 1, false);
		reqVersion = is.read(reqVersion, 2, false);
	}
}
