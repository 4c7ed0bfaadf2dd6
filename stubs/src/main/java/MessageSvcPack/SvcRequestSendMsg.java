// Stands in for the server protocol's MessageSvcPack struct SvcRequestSendMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSendMsg extends JceStruct {
	public long toUin = 0L;
	public byte msgType = 0;
	public byte contentType = 0;
	public byte[] msgBody = null;
	public byte reserved = 0;

	public SvcRequestSendMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(toUin, 0);
		os.write(msgType, 1);
		os.write(contentType, 2);
		if (msgBody != null)
			os.write(msgBody, 3);
		os.write(reserved, 4);
	}

	public void readFrom(JceInputStream is) {
		toUin = is.read(toUin, 0, false);
		msgType = is.read(msgType, 1, false);
		contentType = is.read(contentType, 2, false);
		msgBody = is.read(msgBody, 3, false);
		reserved = is.read(reserved, 4, false);
	}
}
