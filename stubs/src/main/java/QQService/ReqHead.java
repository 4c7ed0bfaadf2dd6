// Stands in for the server protocol's struct QQService.ReqHead.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqHead extends JceStruct {
	public long uin = 0L;
	public short version = 0;
	public int seq = 0;
	public byte reqType = 0;
	public byte flag = 0;

	public ReqHead() {
	}

	public ReqHead(long uin, short version, int seq, byte reqType, byte flag) {
		this.uin = uin;
		this.version = version;
		this.seq = seq;
		this.reqType = reqType;
		this.flag = flag;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(version, 1);
		os.write(seq, 2);
		os.write(reqType, 3);
		os.write(flag, 4);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		version = is.read(version, 1, false);
		seq = is.read(seq, 2, false);
		reqType = is.read(reqType, 3, false);
		flag = is.read(flag, 4, false);
	}
}
