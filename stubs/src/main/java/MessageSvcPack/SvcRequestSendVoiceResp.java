// Stands in for the server protocol's MessageSvcPack struct SvcRequestSendVoiceResp.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSendVoiceResp extends JceStruct {
	public byte channel = 0;
	public long uin = 0L;
	public long peerUin = 0L;
	public byte[] msgData = null;

	public SvcRequestSendVoiceResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(channel, 0);
		os.write(uin, 1);
		os.write(peerUin, 2);
		if (msgData != null)
			os.write(msgData, 3);
	}

	public void readFrom(JceInputStream is) {
		channel = is.read(channel, 0, false);
		uin = is.read(uin, 1, false);
		peerUin = is.read(peerUin, 2, false);
		msgData = is.read(msgData, 3, false);
	}
}
