// Stands in for the server protocol's MessageSvcPack struct SvcDelMsgInfo.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcDelMsgInfo extends JceStruct {
	public long fromUin = 0L;
	public int time = 0;
	public int msgSeq = 0;

	public SvcDelMsgInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(fromUin, 0);
		os.write(time, 1);
		os.write(msgSeq, 2);
	}

	public void readFrom(JceInputStream is) {
		fromUin = is.read(fromUin, 0, false);
		time = is.read(time, 1, false);
		msgSeq = is.read(msgSeq, 2, false);
	}
}
