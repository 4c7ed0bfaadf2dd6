// Stands in for the server protocol's struct QQService.protocol.SvcReqRegister.
package QQService.protocol;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcReqRegister extends JceStruct {
	public long uin = 0L;
	public long onlineFlag = 0L;
	public int mode = 0;
	public int status = 0;

	public SvcReqRegister() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(onlineFlag, 1);
		os.write(mode, 2);
		os.write(status, 3);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		onlineFlag = is.read(onlineFlag, 1, false);
		mode = is.read(mode, 2, false);
		status = is.read(status, 3, false);
	}
}
