// Stands in for the server protocol's struct QQService.ReqGetDiscuss.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetDiscuss extends JceStruct {
	public long uin = 0L;

	public ReqGetDiscuss() {
	}

	public ReqGetDiscuss(long uin) {
		this.uin = uin;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
	}
}
