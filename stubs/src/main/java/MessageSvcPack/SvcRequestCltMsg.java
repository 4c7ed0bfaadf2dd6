// Stands in for the server protocol's MessageSvcPack struct SvcRequestCltMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestCltMsg extends JceStruct {
	public long uin = 0L;
	public long fromUin = 0L;
	public long toUin = 0L;
	public int dateTime = 0;
	public byte flag = 0;
	public short msgType = 0;
	public String content = "";

	public SvcRequestCltMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(fromUin, 1);
		os.write(toUin, 2);
		os.write(dateTime, 3);
		os.write(flag, 4);
		os.write(msgType, 5);
		if (content != null)
			os.write(content, 6);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		fromUin = is.read(fromUin, 1, false);
		toUin = is.read(toUin, 2, false);
		dateTime = is.read(dateTime, 3, false);
		flag = is.read(flag, 4, false);
		msgType = is.read(msgType, 5, false);
		content = is.readString(6, false);
	}
}
