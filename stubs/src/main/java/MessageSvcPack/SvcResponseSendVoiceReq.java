// Stands in for the server protocol's MessageSvcPack struct SvcResponseSendVoiceReq.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseSendVoiceReq extends JceStruct {
	public int replyCode = 0;
	public byte channel = 0;
	public byte[] msgBuffer = null;

	public SvcResponseSendVoiceReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		os.write(channel, 1);
		if (msgBuffer != null)
			os.write(msgBuffer, 2);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		channel = is.read(channel, 1, false);
		msgBuffer = is.read(msgBuffer, 2, false);
	}
}
