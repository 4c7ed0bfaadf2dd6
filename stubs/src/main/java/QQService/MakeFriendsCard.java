// Stands in for the server protocol's struct QQService.MakeFriendsCard.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MakeFriendsCard extends JceStruct {
	static RichInfo cache_richInfo;

	public String nick = "";
	public int faceId = 0;
	public short gender = 0;
	public short age = 0;
	public RichInfo richInfo = null;

	public MakeFriendsCard() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(nick, 0);
		os.write(faceId, 1);
		os.write(gender, 2);
		os.write(age, 3);
		os.write(richInfo, 4);
	}

	public void readFrom(JceInputStream is) {
		nick = is.read(nick, 0, false);
		faceId = is.read(faceId, 1, false);
		gender = is.read(gender, 2, false);
		age = is.read(age, 3, false);
		if (cache_richInfo == null) {
			cache_richInfo = new RichInfo();
		}
		richInfo = (RichInfo) is.read(cache_richInfo, 4, false);
	}
}
