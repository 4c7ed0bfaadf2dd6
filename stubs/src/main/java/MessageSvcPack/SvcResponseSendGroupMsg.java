// Stands in for the server protocol's MessageSvcPack struct SvcResponseSendGroupMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseSendGroupMsg extends JceStruct {
	public int replyCode = 0;
	public String result = "";
	public long msgSeq = 0L;

	public SvcResponseSendGroupMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		if (result != null)
			os.write(result, 1);
		os.write(msgSeq, 2);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		result = is.readString(1, false);
		msgSeq = is.read(msgSeq, 2, false);
	}
}
