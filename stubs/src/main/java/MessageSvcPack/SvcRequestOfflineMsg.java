// Stands in for the server protocol's MessageSvcPack struct SvcRequestOfflineMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestOfflineMsg extends JceStruct {
	public long uin = 0L;
	public long fromUin = 0L;
	public long toUin = 0L;
	public int dateTime = 0;
	public short msgType = 0;
	public String content = "";
	public byte autoReply = 0;
	public byte[] decodedContent = null;

	public SvcRequestOfflineMsg() {
	}

	public void setDecodedContent(byte[] decodedContent) {
		this.decodedContent = decodedContent;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(fromUin, 1);
		os.write(toUin, 2);
		os.write(dateTime, 3);
		os.write(msgType, 4);
		if (content != null)
			os.write(content, 5);
		os.write(autoReply, 6);
		if (decodedContent != null)
			os.write(decodedContent, 7);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		fromUin = is.read(fromUin, 1, false);
		toUin = is.read(toUin, 2, false);
		dateTime = is.read(dateTime, 3, false);
		msgType = is.read(msgType, 4, false);
		content = is.readString(5, false);
		autoReply = is.read(autoReply, 6, false);
		decodedContent = is.read(decodedContent, 7, false);
	}
}
