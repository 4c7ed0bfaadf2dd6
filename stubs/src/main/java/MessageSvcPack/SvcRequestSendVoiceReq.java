// Stands in for the server protocol's MessageSvcPack struct SvcRequestSendVoiceReq.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSendVoiceReq extends JceStruct {
	public long uin = 0L;
	public long peerUin = 0L;
	public byte[] imMsg = null;
	public byte[] ftnMsg = null;

	public SvcRequestSendVoiceReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(peerUin, 1);
		if (imMsg != null)
			os.write(imMsg, 2);
		if (ftnMsg != null)
			os.write(ftnMsg, 3);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		peerUin = is.read(peerUin, 1, false);
		imMsg = is.read(imMsg, 2, false);
		ftnMsg = is.read(ftnMsg, 3, false);
	}
}
