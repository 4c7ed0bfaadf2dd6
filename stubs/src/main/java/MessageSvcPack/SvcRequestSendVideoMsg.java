// Stands in for the server protocol's MessageSvcPack struct SvcRequestSendVideoMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSendVideoMsg extends JceStruct {
	public long uin = 0L;
	public long peerUin = 0L;
	public int dateTime = 0;
	public byte verifyType = 0;
	public byte[] msgData = null;

	public SvcRequestSendVideoMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(peerUin, 1);
		os.write(dateTime, 2);
		os.write(verifyType, 3);
		if (msgData != null)
			os.write(msgData, 4);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		peerUin = is.read(peerUin, 1, false);
		dateTime = is.read(dateTime, 2, false);
		verifyType = is.read(verifyType, 3, false);
		msgData = is.read(msgData, 4, false);
	}
}
