// Stands in for the server protocol's AccostSvc struct ReqHeader.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqHeader extends JceStruct {
	public short shVersion = 0;
	public long userId = 0L;
	public int appId = 0;

	public ReqHeader() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(shVersion, 0);
		os.write(userId, 1);
		os.write(appId, 2);
	}

	public void readFrom(JceInputStream is) {
		shVersion = is.read(shVersion, 0, false);
		userId = is.read(userId, 1, false);
		appId = is.read(appId, 2, false);
	}
}
