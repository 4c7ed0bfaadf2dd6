// Stands in for the server protocol's struct AvatarInfo.GetAvatarUrlReq.
package AvatarInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetAvatarUrlReq extends JceStruct {
	static ArrayList<DestUserInfo> cache_destUsers;

	public long uin = 0L;
	public ArrayList<DestUserInfo> destUsers = null;

	public GetAvatarUrlReq() {
	}

	public GetAvatarUrlReq(long uin, ArrayList<DestUserInfo> destUsers) {
		this.uin = uin;
		this.destUsers = destUsers;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(destUsers, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		if (cache_destUsers == null) {
			cache_destUsers = new ArrayList<DestUserInfo>();
			cache_destUsers.add(new DestUserInfo());
		}
		destUsers = (ArrayList<DestUserInfo>) is.read(cache_destUsers, 1, false);
	}
}
