// Stands in for the server protocol's AccostSvc struct UserInfo.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserInfo extends JceStruct {
	public String nick = "";

	public UserInfo() {
	}

	public UserInfo(String nick) {
		this.nick = nick;
	}

	public void writeTo(JceOutputStream os) {
		if (nick != null)
			os.write(nick, 0);
	}

	public void readFrom(JceInputStream is) {
		nick = is.readString(0, false);
	}
}
