// Stands in for the server protocol's MessageSvcPack struct SvcRequestGetMsgNum.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestGetMsgNum extends JceStruct {
	public long uin = 0L;
	public long lastSeq = 0L;

	public SvcRequestGetMsgNum() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(lastSeq, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		lastSeq = is.read(lastSeq, 1, false);
	}
}
