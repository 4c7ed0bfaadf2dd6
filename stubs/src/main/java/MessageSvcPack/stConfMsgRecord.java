// Stands in for the server protocol's MessageSvcPack struct stConfMsgRecord.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stConfMsgRecord extends JceStruct {
	public long confUin = 0L;
	public long groupUin = 0L;
	public long senderUin = 0L;
	public long fromUin = 0L;
	public long toUin = 0L;
	public long msgTime = 0L;
	public short msgType = 0;
	public long msgSeq = 0L;
	public long infoSeq = 0L;
	public byte[] msgContent = null;

	public stConfMsgRecord() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(confUin, 0);
		os.write(groupUin, 1);
		os.write(senderUin, 2);
		os.write(fromUin, 3);
		os.write(toUin, 4);
		os.write(msgTime, 5);
		os.write(msgType, 6);
		os.write(msgSeq, 7);
		os.write(infoSeq, 8);
		if (msgContent != null)
			os.write(msgContent, 9);
	}

	public void readFrom(JceInputStream is) {
		confUin = is.read(confUin, 0, false);
		groupUin = is.read(groupUin, 1, false);
		senderUin = is.read(senderUin, 2, false);
		fromUin = is.read(fromUin, 3, false);
		toUin = is.read(toUin, 4, false);
		msgTime = is.read(msgTime, 5, false);
		msgType = is.read(msgType, 6, false);
		msgSeq = is.read(msgSeq, 7, false);
		infoSeq = is.read(infoSeq, 8, false);
		msgContent = is.read(msgContent, 9, false);
	}
}
