// Stands in for the server protocol's struct QQService.RespOffFilePack.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespOffFilePack extends JceStruct {
	public int replyCode = 0;
	public byte[] body = null;

	public RespOffFilePack() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		os.write(body, 1);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		body = is.read(body, 1, false);
	}
}
