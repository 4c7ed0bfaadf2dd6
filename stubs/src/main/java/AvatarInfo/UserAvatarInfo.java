// Stands in for the server protocol's struct AvatarInfo.UserAvatarInfo.
package AvatarInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserAvatarInfo extends JceStruct {
	public long uin = 0L;
	public byte userDefined = 0;
	public String url = "";
	public long timestamp = 0L;

	public UserAvatarInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(userDefined, 1);
		os.write(url, 2);
		os.write(timestamp, 3);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		userDefined = is.read(userDefined, 1, false);
		url = is.read(url, 2, false);
		timestamp = is.read(timestamp, 3, false);
	}
}
