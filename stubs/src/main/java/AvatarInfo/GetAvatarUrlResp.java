// Stands in for the server protocol's struct AvatarInfo.GetAvatarUrlResp.
package AvatarInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetAvatarUrlResp extends JceStruct {
	static ArrayList<UserAvatarInfo> cache_avatarList;

	public ArrayList<UserAvatarInfo> avatarList = null;

	public GetAvatarUrlResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(avatarList, 0);
	}

	public void readFrom(JceInputStream is) {
		if (cache_avatarList == null) {
			cache_avatarList = new ArrayList<UserAvatarInfo>();
			cache_avatarList.add(new UserAvatarInfo());
		}
		avatarList = (ArrayList<UserAvatarInfo>) is.read(cache_avatarList, 0, false);
	}
}
