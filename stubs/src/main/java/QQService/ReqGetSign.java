// Stands in for the server protocol's struct QQService.ReqGetSign.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetSign extends JceStruct {
	public long uin = 0L;
	public int ssoVersion = 0;
	public int appId = 0;
	public byte a2Type = 0;
	public byte[] a2 = null;

	public ReqGetSign() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(ssoVersion, 1);
		os.write(appId, 2);
		os.write(a2Type, 3);
		os.write(a2, 4);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		ssoVersion = is.read(ssoVersion, 1, false);
		appId = is.read(appId, 2, false);
		a2Type = is.read(a2Type, 3, false);
		a2 = is.read(a2, 4, false);
	}
}
