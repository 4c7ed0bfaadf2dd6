// Stands in for the server protocol's AccostSvc struct PengYouInfo.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PengYouInfo extends JceStruct {
	public String nick = "";
	public String faceUrl = "";
	public String location = "";

	public PengYouInfo() {
	}

	public void writeTo(JceOutputStream os) {
		if (nick != null)
			os.write(nick, 0);
		if (faceUrl != null)
			os.write(faceUrl, 1);
		if (location != null)
			os.write(location, 2);
	}

	public void readFrom(JceInputStream is) {
		nick = is.readString(0, false);
		faceUrl = is.readString(1, false);
		location = is.readString(2, false);
	}
}
