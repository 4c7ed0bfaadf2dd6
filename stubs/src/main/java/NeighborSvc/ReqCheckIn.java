// Stands in for the server protocol's NeighborSvc struct ReqCheckIn.
package NeighborSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqCheckIn extends JceStruct {
	static ReqHeader cache_header;
	static ReqUserInfo cache_userInfo;
	public ReqHeader header = null;
	public ReqUserInfo userInfo = null;

	public ReqCheckIn() {
	}

	public ReqCheckIn(ReqHeader header, ReqUserInfo userInfo) {
		this.header = header;
		this.userInfo = userInfo;
	}

	public void writeTo(JceOutputStream os) {
		if (header != null)
			os.write(header, 0);
		if (userInfo != null)
			os.write(userInfo, 1);
	}

	public void readFrom(JceInputStream is) {
		if (cache_header == null)
			cache_header = new ReqHeader();
		header = (ReqHeader) is.read(cache_header, 0, false);
		if (cache_userInfo == null)
			cache_userInfo = new ReqUserInfo();
		userInfo = (ReqUserInfo) is.read(cache_userInfo, 1, false);
	}
}
