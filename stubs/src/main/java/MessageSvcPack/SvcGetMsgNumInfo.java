// Stands in for the server protocol's MessageSvcPack struct SvcGetMsgNumInfo.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcGetMsgNumInfo extends JceStruct {
	public long fromUin = 0L;
	public int msgNum = 0;

	public SvcGetMsgNumInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(fromUin, 0);
		os.write(msgNum, 1);
	}

	public void readFrom(JceInputStream is) {
		fromUin = is.read(fromUin, 0, false);
		msgNum = is.read(msgNum, 1, false);
	}
}
