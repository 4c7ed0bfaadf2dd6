// Stands in for the server protocol's MessageSvcPack struct SvcResponseSendVoiceResp.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseSendVoiceResp extends JceStruct {
	public int replyCode = 0;

	public SvcResponseSendVoiceResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
	}
}
