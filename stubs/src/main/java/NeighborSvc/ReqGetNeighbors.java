// Stands in for the server protocol's NeighborSvc struct ReqGetNeighbors.
package NeighborSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetNeighbors extends JceStruct {
	static ReqHeader cache_header;
	static ReqUserInfo cache_userInfo;
	static UserData cache_userData;
	public ReqHeader header = null;
	public ReqUserInfo userInfo = null;
	public UserData userData = null;
	public int maxCount = 0;

	public ReqGetNeighbors() {
	}

	public ReqGetNeighbors(ReqHeader header, ReqUserInfo userInfo, UserData userData, int maxCount) {
		this.header = header;
		this.userInfo = userInfo;
		this.userData = userData;
		this.maxCount = maxCount;
	}

	public void writeTo(JceOutputStream os) {
		if (header != null)
			os.write(header, 0);
		if (userInfo != null)
			os.write(userInfo, 1);
		if (userData != null)
			os.write(userData, 2);
		os.write(maxCount, 3);
	}

	public void readFrom(JceInputStream is) {
		if (cache_header == null)
			cache_header = new ReqHeader();
		header = (ReqHeader) is.read(cache_header, 0, false);
		if (cache_userInfo == null)
			cache_userInfo = new ReqUserInfo();
		userInfo = (ReqUserInfo) is.read(cache_userInfo, 1, false);
		if (cache_userData == null)
			cache_userData = new UserData();
		userData = (UserData) is.read(cache_userData, 2, false);
		maxCount = is.read(maxCount, 3, false);
	}
}
