// Stands in for the server protocol's struct KQQ.ProfSigSetReq.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProfSigSetReq extends JceStruct {
	public int seq = 0;
	public String session = "";
	public long uin = 0L;
	public String sign = "";
	public int reqType = 0;
	public int appId = 0;

	public ProfSigSetReq() {
	}

	public ProfSigSetReq(int seq, String session, long uin, String sign, int reqType) {
		this.seq = seq;
		this.session = session;
		this.uin = uin;
		this.sign = sign;
		this.reqType = reqType;
	}

	public void writeTo(JceOutputStream os) {
		os.write(seq, 0);
		os.write(session, 1);
		os.write(uin, 2);
		os.write(sign, 3);
		os.write(reqType, 4);
		os.write(appId, 5);
	}

	public void readFrom(JceInputStream is) {
		seq = is.read(seq, 0, false);
		session = is.read(session, 1, false);
		uin = is.read(uin, 2, false);
		sign = is.read(sign, 3, false);
		reqType = is.read(reqType, 4, false);
		appId = is.read(appId, 5, false);
	}
}
