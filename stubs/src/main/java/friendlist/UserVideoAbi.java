// Stands in for the server protocol's struct friendlist.UserVideoAbi.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserVideoAbi extends JceStruct {
	public long uin = 0L;
	public byte videoAbility = 0;

	public UserVideoAbi() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(videoAbility, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		videoAbility = is.read(videoAbility, 1, false);
	}
}
