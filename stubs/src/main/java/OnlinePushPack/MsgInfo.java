// Stands in for the server protocol's OnlinePushPack struct MsgInfo.
package OnlinePushPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MsgInfo extends JceStruct {
	public long fromUin = 0L;
	public short msgType = 0;
	public long msgTime = 0L;
	public short shMsgSeq = 0;
	public long msgSeq = 0L;
	public byte[] msgContent = null;

	public MsgInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(fromUin, 0);
		os.write(msgType, 1);
		os.write(msgTime, 2);
		os.write(shMsgSeq, 3);
		os.write(msgSeq, 4);
		if (msgContent != null)
			os.write(msgContent, 5);
	}

	public void readFrom(JceInputStream is) {
		fromUin = is.read(fromUin, 0, false);
		msgType = is.read(msgType, 1, false);
		msgTime = is.read(msgTime, 2, false);
		shMsgSeq = is.read(shMsgSeq, 3, false);
		msgSeq = is.read(msgSeq, 4, false);
		msgContent = is.read(msgContent, 5, false);
	}
}
