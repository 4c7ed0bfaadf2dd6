// Stands in for the server protocol's struct QQService.RespGetSign.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespGetSign extends JceStruct {
	public int replyCode = 0;
	public byte[] key = null;
	public byte[] sign = null;

	public RespGetSign() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		os.write(key, 1);
		os.write(sign, 2);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		key = is.read(key, 1, false);
		sign = is.read(sign, 2, false);
	}
}
