// Stands in for the server protocol's MessageSvcPack struct SvcGetMsgInfo.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcGetMsgInfo extends JceStruct {
	public long fromUin = 0L;
	public int msgType = 0;
	public int msgSeq = 0;
	public short shMsgSeq = 0;
	public int msgTime = 0;
	public int realTime = 0;
	public byte groupFlag = 0;
	public byte msgFlag = 0;
	public String msgText = "";
	public byte[] msgContent = null;

	public SvcGetMsgInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(fromUin, 0);
		os.write(msgType, 1);
		os.write(msgSeq, 2);
		os.write(shMsgSeq, 3);
		os.write(msgTime, 4);
		os.write(realTime, 5);
		os.write(groupFlag, 6);
		os.write(msgFlag, 7);
		if (msgText != null)
			os.write(msgText, 8);
		if (msgContent != null)
			os.write(msgContent, 9);
	}

	public void readFrom(JceInputStream is) {
		fromUin = is.read(fromUin, 0, false);
		msgType = is.read(msgType, 1, false);
		msgSeq = is.read(msgSeq, 2, false);
		shMsgSeq = is.read(shMsgSeq, 3, false);
		msgTime = is.read(msgTime, 4, false);
		realTime = is.read(realTime, 5, false);
		groupFlag = is.read(groupFlag, 6, false);
		msgFlag = is.read(msgFlag, 7, false);
		msgText = is.readString(8, false);
		msgContent = is.read(msgContent, 9, false);
	}
}
