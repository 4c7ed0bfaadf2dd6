// Stands in for the server protocol's MessageSvcPack struct SvcResponseSendMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseSendMsg extends JceStruct {
	public int replyCode = 0;
	public byte[] errMsg = null;

	public SvcResponseSendMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		if (errMsg != null)
			os.write(errMsg, 1);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		errMsg = is.read(errMsg, 1, false);
	}
}
