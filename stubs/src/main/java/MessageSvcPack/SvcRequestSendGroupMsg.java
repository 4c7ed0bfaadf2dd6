// Stands in for the server protocol's MessageSvcPack struct SvcRequestSendGroupMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSendGroupMsg extends JceStruct {
	public long uin = 0L;
	public long groupUin = 0L;
	public byte groupType = 0;
	public long groupCode = 0L;
	public long sendTime = 0L;
	public int pttTime = 0;
	public short msgType = 0;
	public String content = "";
	public byte[] decodedContent = null;

	public SvcRequestSendGroupMsg() {
	}

	public void setDecodedContent(byte[] decodedContent) {
		this.decodedContent = decodedContent;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(groupUin, 1);
		os.write(groupType, 2);
		os.write(groupCode, 3);
		os.write(sendTime, 4);
		os.write(pttTime, 5);
		os.write(msgType, 6);
		if (content != null)
			os.write(content, 7);
		if (decodedContent != null)
			os.write(decodedContent, 8);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		groupUin = is.read(groupUin, 1, false);
		groupType = is.read(groupType, 2, false);
		groupCode = is.read(groupCode, 3, false);
		sendTime = is.read(sendTime, 4, false);
		pttTime = is.read(pttTime, 5, false);
		msgType = is.read(msgType, 6, false);
		content = is.readString(7, false);
		decodedContent = is.read(decodedContent, 8, false);
	}
}
