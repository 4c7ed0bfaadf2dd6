// Stands in for the server protocol's struct QQService.ReqOffFilePack.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqOffFilePack extends JceStruct {
	public long uin = 0L;
	public byte[] buffer = null;

	public ReqOffFilePack() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(buffer, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		buffer = is.read(buffer, 1, false);
	}
}
