// Stands in for the server protocol's PushNotifyPack struct RequestPushGroupMsg.
package PushNotifyPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RequestPushGroupMsg extends JceStruct {
	public long uin = 0L;
	public long groupUin = 0L;
	public long groupCode = 0L;
	public byte groupType = 0;
	public long senderUin = 0L;
	public long msgSeq = 0L;
	public int msgTime = 0;
	public String groupCard = "";
	public byte cType = 0;
	public String strService = "";
	public String strCmd = "";
	public byte[] msgContent = null;
	public long groupSeq = 0L;
	public long infoSeq = 0L;

	public RequestPushGroupMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(groupUin, 1);
		os.write(groupCode, 2);
		os.write(groupType, 3);
		os.write(senderUin, 4);
		os.write(msgSeq, 5);
		os.write(msgTime, 6);
		if (groupCard != null)
			os.write(groupCard, 7);
		os.write(cType, 8);
		if (strService != null)
			os.write(strService, 9);
		if (strCmd != null)
			os.write(strCmd, 10);
		if (msgContent != null)
			os.write(msgContent, 11);
		os.write(groupSeq, 12);
		os.write(infoSeq, 13);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		groupUin = is.read(groupUin, 1, false);
		groupCode = is.read(groupCode, 2, false);
		groupType = is.read(groupType, 3, false);
		senderUin = is.read(senderUin, 4, false);
		msgSeq = is.read(msgSeq, 5, false);
		msgTime = is.read(msgTime, 6, false);
		groupCard = is.readString(7, false);
		cType = is.read(cType, 8, false);
		strService = is.readString(9, false);
		strCmd = is.readString(10, false);
		msgContent = is.read(msgContent, 11, false);
		groupSeq = is.read(groupSeq, 12, false);
		infoSeq = is.read(infoSeq, 13, false);
	}
}
