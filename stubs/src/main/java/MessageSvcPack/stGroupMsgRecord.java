// Stands in for the server protocol's MessageSvcPack struct stGroupMsgRecord.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stGroupMsgRecord extends JceStruct {
	public long groupCode = 0L;
	public byte groupType = 0;
	public long senderUin = 0L;
	public long msgSeq = 0L;
	public int msgTime = 0;
	public long infoSeq = 0L;
	public byte[] msgContent = null;
	public String msgText = "";

	public stGroupMsgRecord() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(groupCode, 0);
		os.write(groupType, 1);
		os.write(senderUin, 2);
		os.write(msgSeq, 3);
		os.write(msgTime, 4);
		os.write(infoSeq, 5);
		if (msgContent != null)
			os.write(msgContent, 6);
		if (msgText != null)
			os.write(msgText, 7);
	}

	public void readFrom(JceInputStream is) {
		groupCode = is.read(groupCode, 0, false);
		groupType = is.read(groupType, 1, false);
		senderUin = is.read(senderUin, 2, false);
		msgSeq = is.read(msgSeq, 3, false);
		msgTime = is.read(msgTime, 4, false);
		infoSeq = is.read(infoSeq, 5, false);
		msgContent = is.read(msgContent, 6, false);
		msgText = is.readString(7, false);
	}
}
