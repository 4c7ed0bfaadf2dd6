// Stands in for the server protocol's AccostSvc struct RespHeader.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespHeader extends JceStruct {
	public short version = 0;
	public int requestId = 0;
	public int replyCode = 0;
	public String errorMessage = "";

	public RespHeader() {
	}

	public RespHeader(short version, int requestId, int replyCode, String errorMessage) {
		this.version = version;
		this.requestId = requestId;
		this.replyCode = replyCode;
		this.errorMessage = errorMessage;
	}

	public void writeTo(JceOutputStream os) {
		os.write(version, 0);
		os.write(requestId, 1);
		os.write(replyCode, 2);
		if (errorMessage != null)
			os.write(errorMessage, 3);
	}

	public void readFrom(JceInputStream is) {
		version = is.read(version, 0, false);
		requestId = is.read(requestId, 1, false);
		replyCode = is.read(replyCode, 2, false);
		errorMessage = is.readString(3, false);
	}
}
