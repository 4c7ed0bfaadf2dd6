// Stands in for the server protocol's MessageSvcPack struct SvcResponseOfflineMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseOfflineMsg extends JceStruct {
	public int replyCode = 0;
	public long uin = 0L;
	public String errorMsg = "";

	public SvcResponseOfflineMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		os.write(uin, 1);
		if (errorMsg != null)
			os.write(errorMsg, 2);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		uin = is.read(uin, 1, false);
		errorMsg = is.readString(2, false);
	}
}
