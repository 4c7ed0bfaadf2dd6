// Stands in for the server protocol's MessageSvcPack struct MsgRecord.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MsgRecord extends JceStruct {
	public long senderUin = 0L;
	public int msgType = 0;
	public short shMsgSeq = 0;
	public long msgTime = 0L;
	public int msgSeq = 0;
	public byte[] msgContent = null;

	public MsgRecord() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(senderUin, 0);
		os.write(msgType, 1);
		os.write(shMsgSeq, 2);
		os.write(msgTime, 3);
		os.write(msgSeq, 4);
		if (msgContent != null)
			os.write(msgContent, 5);
	}

	public void readFrom(JceInputStream is) {
		senderUin = is.read(senderUin, 0, false);
		msgType = is.read(msgType, 1, false);
		shMsgSeq = is.read(shMsgSeq, 2, false);
		msgTime = is.read(msgTime, 3, false);
		msgSeq = is.read(msgSeq, 4, false);
		msgContent = is.read(msgContent, 5, false);
	}
}
