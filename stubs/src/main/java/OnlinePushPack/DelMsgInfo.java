// Stands in for the server protocol's OnlinePushPack struct DelMsgInfo.
package OnlinePushPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DelMsgInfo extends JceStruct {
	public long fromUin = 0L;
	public short msgSeq = 0;
	public long msgTime = 0L;
	public byte[] msgCookies = null;

	public DelMsgInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(fromUin, 0);
		os.write(msgSeq, 1);
		os.write(msgTime, 2);
		if (msgCookies != null)
			os.write(msgCookies, 3);
	}

	public void readFrom(JceInputStream is) {
		fromUin = is.read(fromUin, 0, false);
		msgSeq = is.read(msgSeq, 1, false);
		msgTime = is.read(msgTime, 2, false);
		msgCookies = is.read(msgCookies, 3, false);
	}
}
